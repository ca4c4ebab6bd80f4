package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoPO;

/**
 * Stand-in for the OMS order view: the order's fields (table so).
 */
public class SoVO extends SoPO {
}
