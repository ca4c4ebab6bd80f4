package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the OMS order error view (table so_error).
 */
@Data
public class SoErrorVO extends BaseVO {

    private String orderCode;
    private String flow;
    private String flowCode;
    private String errorRemark;
    private Integer type;
    private Integer status;
    private String errorType;
    private String errorReason;
    private Date changeStatusDate;
}
