package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;

/**
 * Stand-in for the OMS view of an order's prescription: its fields (table so_order_rx).
 */
public class SoOrderRxVO extends SoOrderRxPO {
}
