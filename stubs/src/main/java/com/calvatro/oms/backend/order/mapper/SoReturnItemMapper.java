package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;

/**
 * Stand-in for the OMS mapper of the after-sale lines (table so_return_item).
 */
public interface SoReturnItemMapper extends BaseMapper<SoReturnItemPO, Long> {
}
