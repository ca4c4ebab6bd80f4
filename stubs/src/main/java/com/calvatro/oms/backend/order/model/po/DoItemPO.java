package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS delivery order line (table do_item), with the fields dataex reads.
 */
@Data
public class DoItemPO extends BasePO {

    private String doCode;
    private Long soItemId;
    private String code;
    private BigDecimal productItemNum;
    private BigDecimal undeliveredNum;
}
