package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoPrescriptionProgressPO;

/**
 * Stand-in for the OMS mapper of so_prescription_progress.
 */
public interface SoPrescriptionProgressMapper extends BaseMapper<SoPrescriptionProgressPO, Long> {
}
