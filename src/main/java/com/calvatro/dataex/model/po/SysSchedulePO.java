package com.calvatro.dataex.model.po;

import lombok.Data;

/**
 * A row of sys_schedule: the bean (or class) and method that Quartz runs on the cron.
 */
@Data
public class SysSchedulePO {

    private Long id;
    private String targetObject;
    private String targetMethod;
    private String cron;
    private String notes;
    private String param;
    /**
     * Tells whether targetObject is read as a bean name or as a class name.
     */
    private Integer isBean;
    private Long companyId;
    private Integer isDeleted;
    /** The sharding of the current run; no column. */
    private transient Object attachment;
}
