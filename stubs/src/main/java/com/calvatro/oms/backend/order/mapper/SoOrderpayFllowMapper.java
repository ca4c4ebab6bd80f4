package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;

/**
 * Stand-in for the OMS mapper of the payment flows (table so_orderpay_fllow).
 */
public interface SoOrderpayFllowMapper extends BaseMapper<SoOrderpayFllowPO, Long> {
}
