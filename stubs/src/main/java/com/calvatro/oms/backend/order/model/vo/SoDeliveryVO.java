package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;

/**
 * Stand-in for the OMS view of a delivery: its fields (table so_delivery).
 */
public class SoDeliveryVO extends SoDeliveryPO {
}
