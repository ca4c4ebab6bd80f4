package com.calvatro.dataex.model.po;

import com.calvatro.dataex.model.dto.SysScheduleLogDTO;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of sys_schedule_log: the last run of a schedule's target and cron.
 */
@Getter
@Setter
public class SysScheduleLogPO extends SysScheduleLogDTO {

    /**
     * Columns of the table row that SysScheduleLogDTO lacks.
     */
    private Long companyId;
    private Integer isDeleted;
    private Date updateTime;
}
