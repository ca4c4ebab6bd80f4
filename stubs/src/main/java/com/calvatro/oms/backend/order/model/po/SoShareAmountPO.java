package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS discount shares of an order (table so_share_amount): one row per line
 * (soItemId) and order-level rows (soItemId null).
 */
@Data
public class SoShareAmountPO extends BasePO {

    private String orderCode;
    private Long soItemId;
    private BigDecimal sellerAmountShareCoupon;
    /** The platform's share of the coupons. */
    private BigDecimal platformAmountShareCoupon;
    private BigDecimal sellerPromotionDiscountAmount;
    private BigDecimal thirdShareAmountCoupon;
    private BigDecimal thirdShareAmountPromotion;
    private BigDecimal thirdPrivilegeShareAmount;
    /** The third-party platform's own share. */
    private BigDecimal extField1;
    private BigDecimal mktCost;
    private BigDecimal mktCostPlatform;
    private BigDecimal mktCostSeller;
    private BigDecimal sellerFreightReducedAmount;
    private BigDecimal platformFreightReducedAmount;
    private BigDecimal thirdFreightReducedAmount;
    /** Insurance paid by the platform on the goods. */
    private BigDecimal platformGoodsReducedAmount;
}
