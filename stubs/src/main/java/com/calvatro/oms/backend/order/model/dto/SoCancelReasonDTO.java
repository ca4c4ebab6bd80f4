package com.calvatro.oms.backend.order.model.dto;

import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the OMS cancel of an order with its reasons: who cancelled (operate type), the
 * configured reason id, the reason texts and the date.
 */
@Data
public class SoCancelReasonDTO {

    private String orderCode;
    private Integer isCancelled;
    private Date orderCancelDate;
    private Integer orderCanceOperateType;
    private Integer orderCancelReasonId;
    private String orderCsCancelReason;
    private String defineCancelReason;
}
