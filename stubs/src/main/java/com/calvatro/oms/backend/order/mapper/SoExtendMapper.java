package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;

/**
 * Stand-in for the OMS mapper of the order extensions (table so_extend).
 */
public interface SoExtendMapper extends BaseMapper<SoExtendPO, Long> {
}
