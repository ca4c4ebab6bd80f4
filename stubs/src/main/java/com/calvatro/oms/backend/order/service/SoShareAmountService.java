package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponItemVO;
import com.calvatro.project.base.IBaseService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OMS discount share service (table so_share_amount).
 */
public interface SoShareAmountService extends IBaseService<Long, SoShareAmountPO, SoShareAmountPO> {

    /** so_coupon_item.theme_type: a theme (coupon or promotion) the platform runs. */
    Integer THEME_TYPE_PLATFORM = 1;
    /** so_coupon_item.theme_type: a theme the seller runs. */
    Integer THEME_TYPE_SELLER = 2;

    /** A line's coupon and promotion shares (so_coupon_item), by the theme's owner (THEME_TYPE_*). */
    Map<Integer, List<SoCouponItemVO>> selectThemeTypeShareItemAmount(String orderCode, Long soItemId);

    /** What the platform took off the order's goods (activities, insurance payouts): the sum of its share rows. */
    BigDecimal selectPlatformGoodsReducedAmount(String orderCode);

    /** Every share row of the order. */
    List<SoShareAmountPO> getSoShareAmount(String orderCode);

    /** The order's share rows; type 1: only the order-level rows (no line). */
    List<SoShareAmountPO> selectSoShareAmountPOByOrderCode(String orderCode, Integer type);

    /**
     * A line's shares: sumPlatformShareAmount (platform coupon and promotion), sumSellerShareAmount
     * (seller coupon and promotion), actualShareAmount (both), thridShareAmount (the third-party
     * platform's own share).
     */
    Map<String, BigDecimal> selectShareItemAmount(String orderCode, Long soItemId);
}
