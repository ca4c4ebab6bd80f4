package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.DoPO;

/**
 * Stand-in for the OMS delivery order view: the order's fields (table do).
 */
public class DoVO extends DoPO {
}
