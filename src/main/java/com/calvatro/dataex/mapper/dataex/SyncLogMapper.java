/*
 * MyBatis mapper for SyncLogPO rows with Long ids; declares nothing beyond BaseMapper.
 */
package com.calvatro.dataex.mapper.dataex;

import com.calvatro.dataex.model.po.SyncLogPO;
import com.calvatro.db.mybatis.BaseMapper;

public interface SyncLogMapper extends BaseMapper<SyncLogPO, Long> {

}
