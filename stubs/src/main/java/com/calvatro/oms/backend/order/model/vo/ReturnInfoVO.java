package com.calvatro.oms.backend.order.model.vo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS after-sale quote: how much of an order line (id = so_item id) can still be
 * taken back by an after-sale of the type.
 */
@Data
public class ReturnInfoVO {

    private Long id;
    private Integer type;
    private BigDecimal availableReturnProductItemNum;
}
