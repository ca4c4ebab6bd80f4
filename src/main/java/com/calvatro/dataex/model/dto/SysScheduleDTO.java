package com.calvatro.dataex.model.dto;

/**
 * A schedule as the schedule service takes it.
 */
public class SysScheduleDTO {
}
