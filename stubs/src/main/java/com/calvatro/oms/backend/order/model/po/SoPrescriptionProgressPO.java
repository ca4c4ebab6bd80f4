package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import lombok.Data;

/**
 * Stand-in for the OMS progress of an order's prescription (table so_prescription_progress): one
 * row a step (SoPrescriptionProgressType), with its time and a reject reason.
 */
@Data
public class SoPrescriptionProgressPO extends BasePO {

    private String orderCode;
    private Integer prescriptionProgressCode;
    private String prescriptionProgressDesc;
    private String prescriptionProgressTime;
    private String rejectReason;
}
