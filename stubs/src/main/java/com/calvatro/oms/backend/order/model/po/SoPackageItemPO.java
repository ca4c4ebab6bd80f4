package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS package line (table so_package_item): what of an order line went into a
 * package.
 */
@Data
public class SoPackageItemPO extends BasePO {

    private String orderCode;
    private String packageCode;
    private String productCname;
    private BigDecimal productItemOutNum;
    private BigDecimal productPriceSale;
    private BigDecimal productItemAmount;
}
