package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;

/**
 * Stand-in for the OMS mapper of the line coupon shares (table so_coupon_item).
 */
public interface SoCouponItemMapper extends BaseMapper<SoCouponItemPO, Long> {
}
