package com.calvatro.dataex.model.dto;

import lombok.Data;

/**
 * A schedule as the schedule service takes it.
 */
@Data
public class SysScheduleDTO {

    private Long id;
    private String targetObject;
    private String targetMethod;
    private String cron;
    private String notes;
    private String param;
    private Integer isBean;
}
