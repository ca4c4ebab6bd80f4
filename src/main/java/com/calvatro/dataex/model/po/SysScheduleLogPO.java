package com.calvatro.dataex.model.po;

import java.util.Date;

import lombok.Data;

/**
 * A row of sys_schedule_log: the last run of a schedule's target and cron.
 */
@Data
public class SysScheduleLogPO {

    private Long id;
    private String targetObject;
    private String cron;
    private String notes;
    private String runServer;
    private Long companyId;
    private Integer isDeleted;
    private Date updateTime;
}
