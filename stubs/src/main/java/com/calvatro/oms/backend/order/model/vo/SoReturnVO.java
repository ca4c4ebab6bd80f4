package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoReturnPO;

/**
 * Stand-in for the OMS after-sale order view: its fields (table so_return).
 */
public class SoReturnVO extends SoReturnPO {
}
