/*
 * MyBatis mapper for SysScheduleLogPO rows with Long ids; adds no methods of its own.
 */
package com.calvatro.dataex.mapper.dataex;

import com.calvatro.dataex.model.po.SysScheduleLogPO;
import com.calvatro.db.mybatis.BaseMapper;

public interface SysScheduleLogMapper extends BaseMapper<SysScheduleLogPO, Long> {

}
