/*
 * Drives the express-tracking, shipment-push, invoice-request and mail jobs end to end against the
 * database and the HTTP server at STAND_IN, then checks the rows the jobs wrote and the requests
 * they sent. Each test inserts its orders, packages and invoices through jdbc, queues work with
 * addSyncData, starts a job by name with runJob and polls with await until the sync_data row
 * reaches the expected state. Waybill states are posted to the server's _waybill path before a
 * pull run, so the job finds them. Outgoing requests are read back with STAND_IN.received and
 * matched on the order code, which always carries base.
 */
package com.calvatro.dataex.job.jzt.express;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import cn.hutool.http.HttpRequest;
import standin.MailPartner;

class ExpressInvoiceJobsTest extends DataexTestBase {

    /**
     * Per-instance suffix for every order code and the store_id: the nanosecond clock modulo one
     * billion, times ten, so a value from 0 to 9,999,999,990 ending in 0; a clock of
     * 12,345,678,901,234 gives 678,901,234 and then 6,789,012,340, making codes such as
     * JP6789012340.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    /**
     * Built into MockMvc in the endpoint test, so the controllers are reached without opening a
     * port.
     */
    @Autowired
    private WebApplicationContext web;

    /**
     * Lets a test put a property source first and so override rxOrderFlag and notRxOrderFlag for
     * one job run.
     */
    @Autowired
    private ConfigurableEnvironment environment;

    @Test
    void pullRecordsEachTraceAndCompletesTheOrderOnceAllPackagesAreDelivered() throws Exception {
        String code = "JP" + base;
        order(code, "210015");
        long row1 = pullRow(code, 1);
        long row2 = pullRow(code, 2);
        waybill(code, 1, "s02");
        waybill(code, 2, "s02");

        // in transit: a delivery row with the trace, the package dispatching, the rows taken again
        runJob("jZTPullExpressJob");
        // An in-transit trace does not finish the row: is_repeat becomes 1 while status stays 0,
        // so the next run takes the row again.
        await(() -> isRepeat(row1) == 1 && isRepeat(row2) == 1);
        assertEquals(0, rowStatus(row1));
        Map<String, Object> delivery = delivery(code, 1);
        assertEquals(40, delivery.get("delivery_type"));
        assertNull(delivery.get("sync_flag"));
        assertTrue(delivery.get("remark").toString().contains("s02 " + code + "-1"), delivery.toString());
        // The package moves from the 3000 set by pullRow to 3030.
        assertEquals(3030, packageStatus(code, 1));

        // the first delivered: its row ends, the order is not complete yet
        waybill(code, 1, "s04");
        runJob("jZTPullExpressJob");
        await(() -> rowStatus(row1) == 1);
        assertEquals(3040, packageStatus(code, 1));
        // The delivery row written in the first run for package 1 now has sync_flag 2 instead of
        // null.
        assertEquals(2, delivery(code, 1).get("sync_flag"));
        // Package 2 is still at 3030, so the order keeps the 1040 that order() inserted.
        assertEquals(1040, orderStatus(code));

        waybill(code, 2, "s04");
        runJob("jZTPullExpressJob");
        await(() -> rowStatus(row2) == 1);
        assertEquals(1060, orderStatus(code));
        assertNotNull(jdbc.queryForObject("SELECT order_complete_date FROM so WHERE order_code = ?", Object.class, code));
        // Package 2 got a delivery row in the first run and was pulled again in the third; a count
        // of one shows the row was updated, not added twice.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM so_delivery WHERE package_code = ?", Integer.class, code + "-2"));
    }

    @Test
    void pullOfARefusedWaybillRecordsTheRefusalAndOneJiuZhouDoesNotKnowIsTakenAgain() throws Exception {
        String code = "JR" + base;
        order(code, "110001");
        long refused = pullRow(code, 1);
        long unknown = pullRow(code, 2);
        waybill(code, 1, "s03");

        runJob("jZTPullExpressJob");
        // The refused row ends with status 1 in one run, while the unknown one is only marked for
        // repeat.
        await(() -> rowStatus(refused) == 1 && isRepeat(unknown) == 1);
        Map<String, Object> delivery = delivery(code, 1);
        assertEquals("JZYD", delivery.get("third_cancel_code"));
        assertEquals("被九州医鼎拒绝", delivery.get("third_cancel_reason"));
        assertEquals(3050, packageStatus(code, 1));
        assertEquals(0, rowStatus(unknown));
        // No delivery row is written for a waybill the server has no state for.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM so_delivery WHERE package_code = ?", Integer.class, code + "-2"));
        // Moves the still-open row off status 0 before the test ends.
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", unknown);
    }

    @Test
    void pushSendsEachPackageWithItsOrderFlagAndMarksItSynced() throws Exception {
        String plain = "JS" + base;
        String rx = "JX" + base;
        order(plain, "110001");
        order(rx, "110001");
        jdbc.update("INSERT INTO so_order_rx (order_code) VALUES (?)", rx);
        long row1 = pushRow(plain);
        long row2 = pushRow(rx);

        runJob("jZTPushExpressJob");
        await(() -> rowStatus(row1) == 1 && rowStatus(row2) == 1);

        assertEquals("DDJK", shipment(plain).getString("orderFlag"));
        assertEquals("DDJKCFY", shipment(rx).getString("orderFlag"));
        assertEquals("湖北", shipment(rx).getString("receiverProvince"));
        assertEquals(1, jdbc.queryForObject("SELECT sync_flag FROM so_package WHERE package_code = ?", Integer.class, plain + "-1"));
        assertEquals(1, jdbc.queryForObject("SELECT sync_flag FROM so_package WHERE package_code = ?", Integer.class, rx + "-1"));
    }

    @Test
    void pushSendsTheLogisticsTimeAsLocalTime() throws Exception {
        String code = "JT" + base;
        order(code, "110001");
        long row = pushRow(code);
        // Saves the default zone and sets UTC+8 only for the job run; finally restores it even
        // when await fails, so later tests in the same JVM keep their zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            runJob("jZTPushExpressJob");
            await(() -> rowStatus(row) == 1);
        } finally {
            TimeZone.setDefault(zone);
        }
        // pushRow gives orderLogisticsTime 1700000000000 epoch milliseconds, which is 22:13:20 UTC
        // on the previous day; the expected string holds only if the job formats it in the default
        // zone set above.
        assertEquals("2023-11-15 06:13:20", shipment(code).getString("deliveryTime"));
    }

    @Test
    void invoiceRequestSetsTheInvoiceStatusAndARefusalLeavesAnError() throws Exception {
        String ok = "JI" + base;
        String refused = "JN" + base;
        order(ok, "110001");
        order(refused, "110001");
        invoice(ok, "Calvatro Ltd", null, null);
        invoice(refused, null, null, null);
        long okRow = invoiceRow(ok);
        long refusedRow = invoiceRow(refused);

        runJob("jZTApplyInvoiceJob");
        // The refused row ends with one failure counted instead of status 1.
        await(() -> rowStatus(okRow) == 1 && rowFailTime(refusedRow) == 1);

        JSONObject sent = applied(ok);
        assertEquals("DDJK", sent.getString("orderFlag"));
        assertEquals("Calvatro Ltd", sent.getString("invoiceTitle"));
        // An accepted request leaves invoice_status 0 and sync_flag 20; a refused one leaves 4 and
        // 15 plus an so_error row holding the server's message.
        assertEquals(Map.of("invoice_status", 0, "sync_flag", 20), invoiceState(ok));
        assertEquals(Map.of("invoice_status", 4, "sync_flag", 15), invoiceState(refused));
        List<String> errors = jdbc.queryForList("SELECT error_remark FROM so_error WHERE order_code = ?", String.class, refused);
        assertTrue(errors.get(0).contains("invoiceTitle missing"), errors.toString());
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", refusedRow);
    }

    @Test
    void invoiceRequestWithNoFlagSetAnywhereTakesTheDefaultFlag() throws Exception {
        String plain = "JF" + base;
        String rx = "JY" + base;
        long plainRow = invoicedOrder(plain);
        long rxRow = invoicedOrder(rx);
        // The rx order here has is_rx 1 as well as its so_order_rx row, unlike in the push test.
        jdbc.update("UPDATE so SET is_rx = 1 WHERE order_code = ?", rx);
        jdbc.update("INSERT INTO so_order_rx (order_code) VALUES (?)", rx);
        // Both flag properties are set blank in the highest-priority source, yet the job must
        // still send DDJK and DDJKCFY.
        environment.getPropertySources().addFirst(new MapPropertySource("noFlags", Map.of("rxOrderFlag", "", "notRxOrderFlag", "")));
        try {
            runJob("jZTApplyInvoiceJob");
            await(() -> rowStatus(plainRow) == 1 && rowStatus(rxRow) == 1);
        } finally {
            // Removing the source in finally restores the configured flags for the other tests
            // even if the run fails.
            environment.getPropertySources().remove("noFlags");
        }
        assertEquals("DDJK", applied(plain).getString("orderFlag"));
        assertEquals("DDJKCFY", applied(rx).getString("orderFlag"));
    }

    @Test
    void sendEmailMailsEachInvoiceItsPdfLinksOnce() throws Exception {
        String one = "JM" + base;
        String two = "JL" + base;
        invoice(one, "A", one + "@example.com", "http://127.0.0.1/a.pdf,http://127.0.0.1/b.pdf");
        invoice(two, "B", two + "@example.com", "http://127.0.0.1/c.pdf");

        runJob("sendEmailJob");
        await(() -> sent(one) == 1 && sent(two) == 1);

        // The mail receiver keeps mails from every test, so only subjects with one of this test's
        // codes count; exactly two shows each invoice was mailed once.
        List<JSONObject> mails = MailPartner.received().stream()
                .filter(m -> m.getString("subject").contains(one) || m.getString("subject").contains(two)).collect(Collectors.toList());
        assertEquals(2, mails.size());
        JSONObject mail = mails.stream().filter(m -> m.getString("subject").contains(one)).findFirst().orElseThrow();
        assertEquals(List.of(one + "@example.com"), mail.getJSONArray("to").toJavaList(String.class));
        assertTrue(mail.getString("body").contains("href=\"http://127.0.0.1/b.pdf\""), mail.getString("body"));
        // The body counts the comma-separated links of the first invoice, two here.
        assertTrue(mail.getString("body").contains("发票数量共计【2】张"), mail.getString("body"));
    }

    @Test
    void endpointsRunTheirServiceForTheOrderGiven() throws Exception {
        String code = "JE" + base;
        order(code, "110001");
        invoice(code, "Endpoint Ltd", null, null);
        jdbc.update("INSERT INTO so_package (order_code, package_code, delivery_express_nbr) VALUES (?, ?, ?)", code, code + "-1", "W" + code);
        var mvc = MockMvcBuilders.webAppContextSetup(web).build();

        mvc.perform(post("/jzt/applyInvoice").contentType(MediaType.APPLICATION_JSON).content("{\"orderCode\":\"" + code + "\"}"))
                .andExpect(content().string("success"));
        // The check follows the call with no await, so the invoice request has run by the time the
        // controller answers.
        assertEquals(Map.of("invoice_status", 0, "sync_flag", 20), invoiceState(code));

        mvc.perform(post("/jzt/jZTPushExpressInfo").contentType(MediaType.APPLICATION_JSON).content("{\"orderCode\":\"" + code
                        + "\",\"packageCode\":\"" + code + "-1\",\"deliveryExpressNbr\":\"W" + code + "\",\"deliveryCompanyId\":\"YD\"}"))
                .andExpect(content().string("success"));
        // The express number and company come from the posted JSON, read back from the recorded
        // syncWayBillInfo request.
        assertEquals("W" + code, shipment(code).getString("expressNo"));
        assertEquals("YD", shipment(code).getString("expressComCode"));
    }

    /**
     * Every order gets store_id base, is_rx 0, status 1040 and province 湖北; only sysSource varies,
     * 210015 in the pull test and 110001 elsewhere.
     */
    private void order(String code, String sysSource) {
        jdbc.update("INSERT INTO so (order_code, sys_source, store_id, is_rx, order_status, good_receiver_province) VALUES (?, ?, ?, 0, 1040, '湖北')",
                code, sysSource, base);
    }

    /** A shipped package (code-n, waybill Wcode-n) and a pull row for it. */
    private long pullRow(String code, int n) {
        jdbc.update("INSERT INTO so_package (order_code, package_code, delivery_express_nbr, delivery_company_id, package_status) VALUES (?, ?, ?, 'YD', 3000)",
                code, code + "-" + n, "W" + code + "-" + n);
        return addSyncData("jZTPullExpressJob", code, "{\"orderCode\":\"" + code + "\",\"packageCode\":\"" + code + "-" + n
                + "\",\"expressNo\":\"W" + code + "-" + n + "\",\"deliveryCompanyId\":\"YD\"}");
    }

    /**
     * The row JSON carries the province and orderLogisticsTime that the push tests read back from
     * the sent shipment.
     */
    private long pushRow(String code) {
        jdbc.update("INSERT INTO so_package (order_code, package_code, delivery_express_nbr, delivery_company_id) VALUES (?, ?, ?, 'YD')",
                code, code + "-1", "W" + code);
        return addSyncData("jZTPushExpressJob", code, "{\"orderCode\":\"" + code + "\",\"packageCode\":\"" + code + "-1\",\"expressNo\":\"W" + code
                + "\",\"deliveryCompanyId\":\"YD\",\"goodReceiverProvince\":\"湖北\",\"orderLogisticsTime\":1700000000000}");
    }

    private long invoiceRow(String code) {
        return addSyncData("jZTApplyInvoiceJob", code, "{\"orderCode\":\"" + code + "\"}");
    }

    /** An order of store base (which has no store row) with an invoice and an invoice row. */
    private long invoicedOrder(String code) {
        order(code, "110001");
        invoice(code, "Calvatro Ltd", null, null);
        return invoiceRow(code);
    }

    /**
     * Invoice code is INV plus the order code; title, mail and pdf_url may be null, and a null
     * title is the refused case.
     */
    private void invoice(String code, String title, String mail, String pdfUrl) {
        jdbc.update("INSERT INTO so_invoice (invoice_code, order_code, invoice_title_type, invoice_title_content, invoice_value, good_receiver_mail, pdf_url)"
                + " VALUES (?, ?, 1, ?, 35.00, ?, ?)", "INV" + code, code, title, mail, pdfUrl);
    }

    private void waybill(String code, int n, String status) {
        // Sets the state and context the server will report for waybill Wcode-n; the response is
        // closed at once since only this effect matters.
        HttpRequest.post("http://127.0.0.1:" + STAND_IN.port() + "/jiuzhou/_waybill")
                .body("{\"wayBillNumber\":\"W" + code + "-" + n + "\",\"waybillStatus\":\"" + status + "\",\"context\":\"" + status + " " + code + "-" + n + "\"}")
                .execute().close();
    }

    /**
     * Takes the first expressVoList entry of each recorded body and returns the one for this
     * order; orElseThrow fails the test when none was sent.
     */
    private JSONObject shipment(String code) {
        return STAND_IN.received("/jiuzhou/syncWayBillInfo").stream()
                .map(j -> JSONObject.parseObject(j.getString("body")).getJSONArray("expressVoList").getJSONObject(0))
                .filter(e -> code.equals(e.getString("orderNumber"))).findFirst().orElseThrow();
    }

    private JSONObject applied(String code) {
        return STAND_IN.received("/jiuzhou/applyInvoice").stream().map(j -> JSONObject.parseObject(j.getString("body")))
                .filter(j -> code.equals(j.getString("orderNumber"))).findFirst().orElseThrow();
    }

    /**
     * queryForMap needs exactly one row, so this also fails when the package has no delivery row
     * or has two.
     */
    private Map<String, Object> delivery(String code, int n) {
        return jdbc.queryForMap("SELECT delivery_type, sync_flag, remark, third_cancel_code, third_cancel_reason FROM so_delivery WHERE package_code = ?",
                code + "-" + n);
    }

    private Map<String, Object> invoiceState(String code) {
        return jdbc.queryForMap("SELECT invoice_status, sync_flag FROM so_invoice WHERE order_code = ?", code);
    }

    private int packageStatus(String code, int n) {
        return jdbc.queryForObject("SELECT package_status FROM so_package WHERE package_code = ?", Integer.class, code + "-" + n);
    }

    private int orderStatus(String code) {
        return jdbc.queryForObject("SELECT order_status FROM so WHERE order_code = ?", Integer.class, code);
    }

    /**
     * COALESCE turns a NULL flag into 0, so the await conditions compare plain ints before the job
     * has written anything.
     */
    private int sent(String code) {
        return jdbc.queryForObject("SELECT COALESCE(is_send_mail, 0) FROM so_invoice WHERE order_code = ?", Integer.class, code);
    }

    private int isRepeat(long row) {
        return jdbc.queryForObject("SELECT COALESCE(is_repeat, 0) FROM sync_data WHERE id = ?", Integer.class, row);
    }
}
