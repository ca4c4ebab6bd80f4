/*
 * MyBatis mapper for SysSchedulePO rows with Long ids; adds no methods of its own.
 */
package com.calvatro.dataex.mapper.dataex;

import com.calvatro.dataex.model.po.SysSchedulePO;
import com.calvatro.db.mybatis.BaseMapper;

public interface SysScheduleMapper extends BaseMapper<SysSchedulePO, Long> {

}
