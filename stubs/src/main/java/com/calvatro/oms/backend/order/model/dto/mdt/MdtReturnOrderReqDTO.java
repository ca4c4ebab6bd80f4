package com.calvatro.oms.backend.order.model.dto.mdt;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * Stand-in for the OMS mdt (门店通) after-sale request: a whole refund ("apply") or a part refund
 * ("part", with its lines).
 */
@Data
public class MdtReturnOrderReqDTO {
    private String orderCode;
    private String platformOrderId;
    private String platformRefundId;
    /** apply: the whole order; part: the lines in orderItemList */
    private String refundType;
    private String reason;
    private Integer serviceType;
    private Integer refundStatus;
    /** epoch milliseconds */
    private Long refundTime;
    private BigDecimal refundAmount;
    private Integer source;
    /** seconds before the after-sale is refused automatically */
    private Long auditDeadlineTime;
    private String operator;
    private Integer isAppeal;
    /** epoch milliseconds */
    private Long createTime;
    private List<MdtReturnOrderItemReqDTO> orderItemList;
}
