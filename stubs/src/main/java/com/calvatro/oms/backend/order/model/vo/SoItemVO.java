package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoItemPO;

/**
 * Stand-in for the OMS order line view: the line's fields (table so_item).
 */
public class SoItemVO extends SoItemPO {
}
