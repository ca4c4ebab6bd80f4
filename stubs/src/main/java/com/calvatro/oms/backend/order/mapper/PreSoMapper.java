package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.PreSoPO;

/**
 * Stand-in for the OMS mapper of the channel's orders (table pre_so).
 */
public interface PreSoMapper extends BaseMapper<PreSoPO, Long> {
}
