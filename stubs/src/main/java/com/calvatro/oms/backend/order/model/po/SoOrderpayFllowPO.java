package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS payment flow of an order (table so_orderpay_fllow).
 */
@Data
public class SoOrderpayFllowPO extends BasePO {
    private String orderCode;
    private BigDecimal amount;
    private Integer paymentChannel;
}
