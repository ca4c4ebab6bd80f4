package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;

/**
 * Stand-in for the OMS after-sale line view: its fields (table so_return_item).
 */
public class SoReturnItemVO extends SoReturnItemPO {
}
