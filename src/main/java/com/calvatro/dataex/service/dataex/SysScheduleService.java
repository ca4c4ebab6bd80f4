/*
 * Generic CRUD service for sys_schedule rows, keyed by Long and answering SysScheduleVO views.
 */
package com.calvatro.dataex.service.dataex;

import com.calvatro.dataex.model.po.SysSchedulePO;
import com.calvatro.dataex.model.vo.SysScheduleVO;
import com.calvatro.project.base.IBaseService;

public interface SysScheduleService extends IBaseService<Long, SysSchedulePO, SysScheduleVO> {
}
