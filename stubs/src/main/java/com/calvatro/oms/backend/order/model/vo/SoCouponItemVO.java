package com.calvatro.oms.backend.order.model.vo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS share of one coupon or promotion theme on an order line: the whole share,
 * the part the platform bears and the part the seller bears.
 */
@Data
public class SoCouponItemVO {
    private Integer themeType;
    private BigDecimal actualShareAmount;
    private BigDecimal sumPlatformShareAmount;
    private BigDecimal sumSellerShareAmount;
}
