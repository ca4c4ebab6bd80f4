/*
 * Checks two scheduling paths: syncDataJob run as an XXL-Job handler, and sys_schedule rows that
 * QuartzFactoryJob turns into Quartz triggers. The first test writes a sync_rule whose SQL yields
 * two rows. It expects one sync_data row per result row, a sync_log entry and a stamped
 * last_update_date, and no new rows on a second run within the period. The schedule tests call
 * quartzFactoryJob.execute() after each change to sys_schedule, so an insert or soft delete takes
 * effect only at that call.
 */
package com.calvatro.dataex.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvatro.dataex.DataexTestBase;
import com.xxl.job.core.biz.model.ReturnT;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;

class CoreJobsTest extends DataexTestBase {

    @Autowired
    private QuartzFactoryJob quartzFactoryJob;

    @Autowired
    private Scheduler scheduler;

    @Test
    void syncDataJobTurnsDueRulesIntoSyncDataOnce() throws Exception {
        // The nanoTime suffix keeps this rule's rows apart from those of earlier runs.
        String operation = "coreTest" + System.nanoTime();
        // A period of 3600 seconds keeps the rule from falling due again during the test. The
        // script's columns become each row's ext_info, and its refId becomes the ref_id.
        jdbc.update("INSERT INTO sync_rule (sql_script, operation, period, is_repeat) VALUES (?, ?, 3600, 0)",
                "SELECT 'SO1' AS orderCode, 11 AS refId UNION ALL SELECT 'SO2', 12", operation);

        // as the XXL-Job admin triggers it
        ReturnT<String> answer = runJob("syncDataJob");
        assertEquals(ReturnT.SUCCESS_CODE, answer.getCode());
        await(() -> jdbc.queryForObject("SELECT COUNT(*) FROM sync_log WHERE operation = ?", Integer.class, operation) == 1);

        List<Map<String, Object>> rows = jdbc.queryForList(
                "SELECT ref_id, ext_info, status FROM sync_data WHERE operation = ? ORDER BY ref_id", operation);
        assertEquals(2, rows.size());
        // ref_id is compared as the string "11", and the rows are ordered by it so that SO1 comes
        // first.
        assertEquals("11", rows.get(0).get("ref_id"));
        assertTrue(rows.get(1).get("ext_info").toString().contains("\"orderCode\":\"SO2\""));
        assertEquals(0, rows.get(0).get("status"));
        assertNotNull(jdbc.queryForObject("SELECT last_update_date FROM sync_rule WHERE operation = ?", Object.class, operation));

        // within its period the rule is not run again
        answer = runJob("syncDataJob");
        assertEquals(ReturnT.SUCCESS_CODE, answer.getCode());
        // Rows that must not appear give no condition to await, so the test sleeps before
        // counting.
        Thread.sleep(1500);
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM sync_data WHERE operation = ?", Integer.class, operation));
    }

    @Test
    void scheduleRunsItsBeanOnItsCronUntilDeleted() throws Exception {
        String cron = "0/1 * * * * ?";
        // Both schedule tables are emptied so that MAX(id) below returns this row and no other
        // schedule fires.
        jdbc.update("DELETE FROM sys_schedule_log");
        jdbc.update("DELETE FROM sys_schedule");
        jdbc.update("INSERT INTO sys_schedule (target_object, target_method, cron, notes, is_bean) VALUES ('syncDataJob', 'execute', ?, 'core test', 1)", cron);
        Long id = jdbc.queryForObject("SELECT MAX(id) FROM sys_schedule", Long.class);
        // The trigger key is TRIGGER plus the schedule id in group DEFAULT, the name the
        // assertions expect execute() to register.
        TriggerKey key = TriggerKey.triggerKey("TRIGGER" + id, "DEFAULT");

        quartzFactoryJob.execute();
        assertNotNull(scheduler.getTrigger(key));
        await(() -> jdbc.queryForObject("SELECT COUNT(*) FROM sys_schedule_log WHERE target_object = 'syncDataJob' AND cron = ? AND is_deleted = 0",
                Integer.class, cron) == 1);

        jdbc.update("UPDATE sys_schedule SET is_deleted = 1 WHERE id = ?", id);
        quartzFactoryJob.execute();
        // After the soft delete, the next execute() is expected to unschedule the trigger.
        assertNull(scheduler.getTrigger(key));
    }

    @Test
    void scheduleRunsItsBeanWithTheRowsParam() throws Exception {
        String channel = "QZ" + System.nanoTime();
        // The channel value serves as both order code and sys_source; the order is created ten
        // minutes back with picking_status 0.
        jdbc.update("INSERT INTO so (order_code, sys_source, out_order_code, store_id, order_status, order_create_time, picking_status)"
                + " VALUES (?, ?, 'OUT1', 7, 1032, NOW() - INTERVAL 10 MINUTE, 0)", channel, channel);
        jdbc.update("INSERT INTO sys_schedule (target_object, target_method, cron, param, is_bean) VALUES ('orderPickingMessageJob', 'execute', '0/1 * * * * ?', ?, 1)", channel);
        Long id = jdbc.queryForObject("SELECT MAX(id) FROM sys_schedule", Long.class);
        try {
            quartzFactoryJob.execute();
            // the job picks the orders of the channel its param names
            await(() -> jdbc.queryForObject("SELECT picking_status FROM so WHERE order_code = ?", Integer.class, channel) == 1);
        } finally {
            // Soft-deleting the schedule and rerunning execute() in finally stops its every-second
            // trigger from firing into later tests.
            jdbc.update("UPDATE sys_schedule SET is_deleted = 1 WHERE id = ?", id);
            quartzFactoryJob.execute();
        }
    }
}
