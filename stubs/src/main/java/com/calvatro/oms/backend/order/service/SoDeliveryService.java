package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryVO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS delivery service (table so_delivery).
 */
public interface SoDeliveryService extends IBaseService<Long, SoDeliveryPO, SoDeliveryVO> {
}
