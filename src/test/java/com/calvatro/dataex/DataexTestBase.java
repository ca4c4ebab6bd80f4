package com.calvatro.dataex;

import com.xxl.job.core.biz.model.ReturnT;

import java.io.IOException;
import java.net.ServerSocket;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import standin.PartnerStandIn;
import standin.XxlJobAdminStandIn;

/**
 * The program as it starts, on the database test.db (default dataex_test) and the RabbitMQ
 * virtual host test.vhost (default /), with the partner
 * stand-in in this process and the XXL-Job executor on a free port.
 */
@SpringBootTest(classes = DataexApplication.class)
public abstract class DataexTestBase {

    protected static final PartnerStandIn STAND_IN;
    protected static final int EXECUTOR_PORT;

    static {
        // Runs before the Spring context starts, so the ports exist when properties are resolved.
        try {
            // the stand-in's SMTP server on a free port; mail.smtp.port reads it
            System.setProperty("standin.smtp.port", "0");
            // and its FTP server too (over a new temporary folder); ftp.port reads it
            System.setProperty("standin.ftp.port", "0");
            // Port 0 lets the system pick a free port.
            STAND_IN = PartnerStandIn.start(0);
            // The port is free when probed; the socket closes right away so the executor can bind
            // it.
            try (ServerSocket socket = new ServerSocket(0)) {
                EXECUTOR_PORT = socket.getLocalPort();
            }
        } catch (IOException e) {
            // A failure here fails class initialisation, so every subclass test errors.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    protected JdbcTemplate jdbc;

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("standin.port", STAND_IN::port);
        registry.add("xxl.job.executor.port", () -> EXECUTOR_PORT);
        registry.add("db.name", () -> System.getProperty("test.db", "dataex_test"));
        registry.add("mq.vhost", () -> System.getProperty("test.vhost", "/"));
    }

    /** Triggers the handler with the param as the XXL-Job admin does; answers the executor's answer. */
    protected static ReturnT<String> runJob(String handler, String param) throws Exception {
        // Each trigger passes a fresh nanoTime value.
        return XxlJobAdminStandIn.trigger(XxlJobAdminStandIn.executor("127.0.0.1:" + EXECUTOR_PORT), System.nanoTime(), handler, param);
    }

    protected static ReturnT<String> runJob(String handler) throws Exception {
        return runJob(handler, "");
    }

    /** Adds a sync_data row for the job of that operation; answers its id. */
    protected long addSyncData(String operation, String refId, String ext) {
        jdbc.update("INSERT INTO sync_data (operation, ref_id, ext_info) VALUES (?, ?, ?)", operation, refId, ext);
        // MAX(id) picks the row just added; MySQL's <=> also matches a null refId, which = would
        // not.
        return jdbc.queryForObject("SELECT MAX(id) FROM sync_data WHERE operation = ? AND ref_id <=> ?", Long.class, operation, refId);
    }

    /** The status of the sync_data row. */
    protected int rowStatus(long row) {
        return jdbc.queryForObject("SELECT status FROM sync_data WHERE id = ?", Integer.class, row);
    }

    protected int rowFailTime(long row) {
        // fail_time must not be null, because unboxing a null Integer into int throws.
        return jdbc.queryForObject("SELECT fail_time FROM sync_data WHERE id = ?", Integer.class, row);
    }

    protected String rowError(long row) {
        return jdbc.queryForObject("SELECT error_msg FROM sync_data WHERE id = ?", String.class, row);
    }

    /** Waits up to 20 s for the check to hold. */
    protected static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        // 200 checks 100 ms apart: about 20 s, plus the time the checks themselves take.
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checks once more, so a condition met during the final sleep still passes.
        org.junit.jupiter.api.Assertions.assertTrue(check.getAsBoolean(), "condition not reached in time");
    }
}
