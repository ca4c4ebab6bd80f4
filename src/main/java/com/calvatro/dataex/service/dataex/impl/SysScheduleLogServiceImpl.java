/*
 * Records the latest run of a scheduled task by upserting one log row per target object and cron
 * pair. saveSysScheduleLogWithTx runs asynchronously through Spring's @Async and copies the
 * schedule's cron, notes and target into a log row. It tries an update first, inserts when nothing
 * matched, and when several rows matched it inserts a fresh row and flags the older ones deleted.
 * Any failure is logged and swallowed.
 */
package com.calvatro.dataex.service.dataex.impl;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.model.po.SysScheduleLogPO;
import com.calvatro.dataex.model.po.SysSchedulePO;
import com.calvatro.dataex.service.dataex.SysScheduleLogService;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.db.jdbc.Query;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.net.InetAddress;
import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SysScheduleLogServiceImpl implements SysScheduleLogService {

    private final Logger logger = LogUtils.getLogger(SysScheduleLogServiceImpl.class);

    @Resource
    private JdbcDao dataexJdbcDao;

    @Override
    @Async
    public void saveSysScheduleLogWithTx(SysSchedulePO po) {
        try {
            SysScheduleLogPO log = new SysScheduleLogPO();
            log.setCron(po.getCron());
            log.setNotes(po.getNotes());
            log.setTargetObject(po.getTargetObject());
            // Stores the address of the host running the job, so the log shows which server ran
            // it.
            log.setRunServer(InetAddress.getLocalHost().getHostAddress());
            log.setUpdateTime(new Date());
            // Matches existing rows on targetObject plus cron; the affected count tells whether
            // this pair has no row, one row or duplicates.
            int affectedRows = dataexJdbcDao.update(SysScheduleLogPO.class, log, new Query().eq("targetObject", log.getTargetObject()).eq("cron", log.getCron()), new String[]{"id", "cron", "targetObject", "companyId"});
            // A count of zero means no earlier row for this pair, so a new one is inserted.
            if (affectedRows == 0) {
                dataexJdbcDao.add(SysScheduleLogPO.class, log);
            } else if (affectedRows > 1) {
                // The cast relies on add returning the new row's id as a Long, which the exclusion
                // query below needs.
                Long id = (Long) dataexJdbcDao.add(SysScheduleLogPO.class, log);
                log.setIsDeleted(1);
                // Marks every matching row but the one just added as deleted.
                dataexJdbcDao.updateFields(SysScheduleLogPO.class, log, new Query().neq("id", id).eq("targetObject", log.getTargetObject()).eq("cron", log.getCron()), new String[]{"isDeleted"});
            }
        } catch (Exception e) {
            // Because the method is async and void, the caller never sees this failure; these logs
            // are its only trace.
            OdyExceptionFactory.log(e);
            logger.error("saveSysScheduleLogWithTx", e);
        }
    }

}
