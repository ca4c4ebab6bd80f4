package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS line snapshot service (table so_item_snapshot).
 */
public interface SoItemSnapshotService extends IBaseService<Long, SoItemSnapshotPO, SoItemSnapshotPO> {

    SoItemSnapshotPO getPOById(Long id);
}
