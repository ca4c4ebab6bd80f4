package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;

/**
 * Stand-in for the OMS mapper of the order errors (table so_error).
 */
public interface SoErrorMapper extends BaseMapper<SoErrorPO, Long> {
}
