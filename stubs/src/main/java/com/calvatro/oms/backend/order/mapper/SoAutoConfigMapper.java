package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;

/**
 * Stand-in for the OMS mapper of the after-sale automation settings (table so_auto_config).
 */
public interface SoAutoConfigMapper extends BaseMapper<SoAutoConfigPO, Long> {
}
