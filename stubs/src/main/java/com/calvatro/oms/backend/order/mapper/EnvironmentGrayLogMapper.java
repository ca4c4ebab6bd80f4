package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.EnvironmentGrayLogPO;

/**
 * Stand-in for the OMS mapper of the gray-release log (table environment_gray_log).
 */
public interface EnvironmentGrayLogMapper extends BaseMapper<EnvironmentGrayLogPO, Long> {
}
