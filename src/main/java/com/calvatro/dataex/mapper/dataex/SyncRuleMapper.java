/*
 * MyBatis mapper for SyncRulePO rows with Long ids, adding a Date query, a map-driven update and a
 * query returning rows as maps.
 */
package com.calvatro.dataex.mapper.dataex;

import com.calvatro.dataex.model.po.SyncRulePO;
import com.calvatro.db.mybatis.BaseMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface SyncRuleMapper extends BaseMapper<SyncRulePO, Long> {

    Date getDbDate();

    /**
     * Takes a raw Map, so key names and value types are not checked at compile time.
     */
    void updateSyncRule(Map maps);

    List<HashMap<String, Object>> getSyncData(@Param("sql") String sql);
}
