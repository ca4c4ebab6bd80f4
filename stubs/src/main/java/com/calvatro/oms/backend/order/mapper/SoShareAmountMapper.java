package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;

/**
 * Stand-in for the OMS mapper of the discount shares (table so_share_amount).
 */
public interface SoShareAmountMapper extends BaseMapper<SoShareAmountPO, Long> {
}
