package com.calvatro.oms.backend.order.model.po;

import java.util.Date;
import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS after-sale order (table so_return), with the fields dataex reads and writes.
 */
@Data
public class SoReturnPO extends BasePO {

    private String returnCode;
    private String orderCode;
    private String outOrderCode;
    private String returnReason;
    private String serviceReturnReason;
    private Long logisticsCompanyId;
    private String logisticsCompany;
    /** 1 pushed to the warehouse ERP, 2 refused. */
    private Integer syncFlag;
    /** See ReturnConstant: RETURN_TYPE_RO, RETURN_TYPE_RD. */
    private Integer type;
    private Integer returnStatus;
    private String serviceDesc;
    private Long storeId;
    private String consigneeName;
    private String consigneeMobile;
    private BigDecimal freight;
    private BigDecimal applyReturnAmount;
    private BigDecimal actualReturnAmount;
    private String returnRemark;
    private Date applyTime;
    private Integer isAppeal;
    private String sysSource;
}
