package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.DoItemPO;

/**
 * Stand-in for the OMS mapper of the delivery order lines (table do_item).
 */
public interface DoItemMapper extends BaseMapper<DoItemPO, Long> {
}
