package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS coupon and promotion share of an order line (table so_coupon_item): the
 * theme's owner (themeType, see SoShareAmountService), the whole share and who bears it.
 */
@Data
public class SoCouponItemPO extends BasePO {
    private String orderCode;
    private Long soItemId;
    private Integer themeType;
    private BigDecimal actualShareAmount;
    private BigDecimal platformShareAmount;
    private BigDecimal sellerShareAmount;
}
