package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the OMS order error (table so_error): what went wrong with an order in a flow.
 */
@Data
public class SoErrorPO extends BasePO {

    private String orderCode;
    /** The flow (operation) that failed. */
    private String flow;
    private String flowCode;
    private String errorRemark;
    private Integer type;
    /** 0 open. */
    private Integer status;
    private String errorType;
    private String errorReason;
    private Date changeStatusDate;
}
