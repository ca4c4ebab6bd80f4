package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;

/**
 * Stand-in for the OMS mapper of the order lines (table so_item).
 */
public interface SoItemMapper extends BaseMapper<SoItemPO, Long> {
}
