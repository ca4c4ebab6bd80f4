/*
 * Contract for writing a schedule-run log entry from a sys_schedule row.
 */
package com.calvatro.dataex.service.dataex;

import com.calvatro.dataex.model.po.SysSchedulePO;

public interface SysScheduleLogService {

    void saveSysScheduleLogWithTx(SysSchedulePO po);
}
