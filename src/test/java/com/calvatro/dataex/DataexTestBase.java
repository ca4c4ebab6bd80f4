package com.calvatro.dataex;

import java.io.IOException;
import java.net.ServerSocket;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import standin.PartnerStandIn;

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
        try {
            // the stand-in's SMTP server on a free port; mail.smtp.port reads it
            System.setProperty("standin.smtp.port", "0");
            // and its FTP server too (over a new temporary folder); ftp.port reads it
            System.setProperty("standin.ftp.port", "0");
            STAND_IN = PartnerStandIn.start(0);
            try (ServerSocket socket = new ServerSocket(0)) {
                EXECUTOR_PORT = socket.getLocalPort();
            }
        } catch (IOException e) {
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

    /** Waits up to 20 s for the check to hold. */
    protected static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        org.junit.jupiter.api.Assertions.assertTrue(check.getAsBoolean(), "condition not reached in time");
    }
}
