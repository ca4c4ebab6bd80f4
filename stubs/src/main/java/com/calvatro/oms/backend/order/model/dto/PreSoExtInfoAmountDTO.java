package com.calvatro.oms.backend.order.model.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS amounts that a channel hands in with the order (so.ext_info JSON).
 */
@Data
public class PreSoExtInfoAmountDTO {
    private BigDecimal payAmount;
    private BigDecimal orderAmount;
    private BigDecimal goodsAmount;
    private BigDecimal pharmacyFreight;
    private BigDecimal pharmacyCommission;
    private BigDecimal freightAmount;
    private BigDecimal merchantsGoodsReducedAmount;
    private BigDecimal merchantsFreightReducedAmount;
    private BigDecimal platformGoodsReducedAmount;
    private BigDecimal platformFreightReducedAmount;
    private BigDecimal insuranceClaimsAmount;
}
