package com.calvatro.dataex.mapper.dataex;

import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.db.mybatis.BaseMapper;

import java.util.List;

/**
 * Mapper for SyncDataPO rows keyed by a Long id; the basic CRUD comes from BaseMapper.
 */
public interface SyncDataMapper extends BaseMapper<SyncDataPO, Long> {

    void batchSaveSyncData(List<SyncDataPO> list);

    String getNameByCode(String code);
}
