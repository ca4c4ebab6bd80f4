package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.DoItemPO;

/**
 * Stand-in for the OMS delivery order line view: the line's fields (table do_item).
 */
public class DoItemVO extends DoItemPO {
}
