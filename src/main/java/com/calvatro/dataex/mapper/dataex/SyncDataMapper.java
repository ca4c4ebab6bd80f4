package com.calvatro.dataex.mapper.dataex;

import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.db.mybatis.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Mapper for SyncDataPO rows keyed by a Long id; the basic CRUD comes from BaseMapper.
 */
public interface SyncDataMapper extends BaseMapper<SyncDataPO, Long> {

    void batchSaveSyncData(List<SyncDataPO> list);

    /** The first size rows of the operation still to do, by id; with modTotal > 1, those whose id mod modTotal is modIndex. */
    List<SyncDataPO> getSyncDataListBySize(@Param("operation") String operation, @Param("size") int size,
                                           @Param("modTotal") int modTotal, @Param("modIndex") int modIndex);

    String getNameByCode(String code);
}
