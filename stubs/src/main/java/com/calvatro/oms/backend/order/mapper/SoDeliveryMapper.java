package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;

/**
 * Stand-in for the OMS mapper of the deliveries (table so_delivery).
 */
public interface SoDeliveryMapper extends BaseMapper<SoDeliveryPO, Long> {
}
