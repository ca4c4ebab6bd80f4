package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoAutoConfigMapper;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS after-sale automation settings service.
 */
@Service
public class SoAutoConfigServiceImpl extends BaseService<Long, SoAutoConfigPO, SoAutoConfigPO, SoAutoConfigPO, Object, Object, SoAutoConfigMapper>
        implements SoAutoConfigService {

    @Resource
    private SoAutoConfigMapper soAutoConfigMapper;

    @Override
    public SoAutoConfigMapper getMapper() {
        return soAutoConfigMapper;
    }

    @Override
    public SoAutoConfigPO getReturnRejectBySysSource(Integer returnType, String sysSource) {
        return soAutoConfigMapper.get(new Q().eq("sysSource", sysSource).eq("returnType", returnType).eq("isDeleted", 0));
    }
}
