package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS after-sale automation settings service (table so_auto_config).
 */
public interface SoAutoConfigService extends IBaseService<Long, SoAutoConfigPO, SoAutoConfigPO> {

    /** The channel's refusal setting for the return type; null when it has none. */
    SoAutoConfigPO getReturnRejectBySysSource(Integer returnType, String sysSource);
}
