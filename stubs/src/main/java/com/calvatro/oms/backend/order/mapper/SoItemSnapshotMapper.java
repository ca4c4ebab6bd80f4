package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;

/**
 * Stand-in for the OMS mapper of the line product snapshots (table so_item_snapshot).
 */
public interface SoItemSnapshotMapper extends BaseMapper<SoItemSnapshotPO, Long> {
}
