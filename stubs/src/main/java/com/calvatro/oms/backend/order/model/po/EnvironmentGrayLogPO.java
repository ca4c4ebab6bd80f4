package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import lombok.Data;

/**
 * Stand-in for the OMS gray-release log (table environment_gray_log): the orders (type 1) and
 * after-sale orders (type 2) that entered through the gray environment, and its namespace.
 */
@Data
public class EnvironmentGrayLogPO extends BasePO {

    private String dataCode;
    private Integer type;
    private String namespace;
}
