package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS after-sale line (table so_return_item), with the fields dataex reads.
 */
@Data
public class SoReturnItemPO extends BasePO {

    private Long returnId;
    private Long soItemId;
    private Long storeMpId;
    private Long mpId;
    private BigDecimal returnProductItemNum;
    private String code;
    private String productCname;
    private String pieceworkUnit;
    private String medicalStandard;
    private BigDecimal productPriceSale;
    private BigDecimal actualReturnAmount;
    private String orderCode;
    private BigDecimal applyReturnAmount;
}
