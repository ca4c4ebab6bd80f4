package com.calvatro.oms.backend.order.model.dto.mdt;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS mdt (门店通) part-refund line.
 */
@Data
public class MdtReturnOrderItemReqDTO {
    private String tripartiteOrderItemId;
    private Long ztOrderItemId;
    private String itemName;
    private Integer nums;
    private BigDecimal price;
    private BigDecimal returnPrice;
}
