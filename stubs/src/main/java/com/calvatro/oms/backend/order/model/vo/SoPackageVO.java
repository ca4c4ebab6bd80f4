package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoPackagePO;

/**
 * Stand-in for the OMS package view: the package's fields (table so_package).
 */
public class SoPackageVO extends SoPackagePO {
}
