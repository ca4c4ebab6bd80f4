package com.calvatro.dataex.service.dataex;

import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.project.base.IBaseService;

import java.util.List;

/**
 * Basic CRUD over sync_data, with SyncDataPO serving as both entity and view.
 */
public interface SyncDataService extends IBaseService<Long, SyncDataPO, SyncDataPO> {

    /**
     * At most size waiting rows (status 0) of the operation, oldest first, those of shard modIndex
     * of modTotal (by id).
     */
    List<SyncDataPO> getSyncDataListBySize(String operation, int size, int modTotal, int modIndex);
}
