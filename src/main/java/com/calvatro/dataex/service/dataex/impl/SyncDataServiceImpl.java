/*
 * Implements the sync_data service on top of the generic BaseService, which reaches the table
 * through getMapper; the one custom query is passed straight to SyncDataMapper.
 */
package com.calvatro.dataex.service.dataex.impl;

import com.calvatro.dataex.mapper.dataex.SyncDataMapper;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.dataex.SyncDataService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SyncDataServiceImpl extends BaseService<Long, SyncDataPO, SyncDataPO, SyncDataPO, PageQueryArgs, QueryArgs, SyncDataMapper> implements SyncDataService {

    @Resource
    private SyncDataMapper mapper;

    @Override
    public SyncDataMapper getMapper() {
        return mapper;
    }

    @Override
    public List<SyncDataPO> getSyncDataListBySize(String operation, int size, int modTotal, int modIndex) {
        // The limit, the order and the sharding are applied by the mapper's SQL; for example
        // modTotal 4 with modIndex 1 asks for shard 1 of 4.
        return mapper.getSyncDataListBySize(operation, size, modTotal, modIndex);
    }
}
