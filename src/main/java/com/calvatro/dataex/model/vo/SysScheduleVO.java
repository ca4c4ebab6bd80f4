package com.calvatro.dataex.model.vo;

import com.calvatro.dataex.model.dto.SysScheduleDTO;

/**
 * A schedule as the schedule service answers it.
 */
public class SysScheduleVO extends SysScheduleDTO {
}
