package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryVO;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.project.base.BaseService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS delivery service.
 */
@Service
public class SoDeliveryServiceImpl extends BaseService<Long, SoDeliveryPO, SoDeliveryPO, SoDeliveryVO, Object, Object, SoDeliveryMapper>
        implements SoDeliveryService {

    @Resource
    private SoDeliveryMapper soDeliveryMapper;

    @Override
    public SoDeliveryMapper getMapper() {
        return soDeliveryMapper;
    }
}
