package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.DoPO;

/**
 * Stand-in for the OMS mapper of the delivery orders (table do).
 */
public interface DoMapper extends BaseMapper<DoPO, Long> {
}
