/*
 * Runs the prescription-related jobs and message listeners against the database, an FTP directory,
 * the HTTP server at STAND_IN's port and a message topic producer. Most tests seed orders and
 * prescription records, register data with the HTTP server through its underscore-prefixed paths,
 * queue sync_data rows or send messages, start a job, then poll database state. Afterwards they
 * check the JSON bodies recorded per endpoint and what was written back: claim numbers, interview
 * data, cancellations, sync flags and result sheets. The helpers at the end share one store id and
 * one suffix, base, across the orders of a test.
 */
package com.calvatro.dataex.job.jzt.rx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.http.HttpUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;
import com.calvatro.dataex.job.jzt.cfzx.PrescriptionParseToCFZXJob;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class PrescriptionJobsTest extends DataexTestBase {

    /**
     * Unique suffix: nano time cut to nine digits, times ten. The last digit is therefore 0, and
     * base + 1 still cannot equal another instance's base.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    /**
     * Directory where the parse job writes its result sheets, which resultLines() reads.
     */
    @Value("${prescription.parse.resultDir}")
    private String resultDir;

    @Test
    void zyyOrderPushSendsThePrescriptionOrderAndTakesIt() throws Exception {
        jdbc.update("INSERT INTO store (id, third_org_code, merchant_code) VALUES (?, 'ZYY-STORE', 'M1')", base);
        String code = "ZY" + base;
        order(code, 3);
        jdbc.update("INSERT INTO so_order_rx (order_code, prescription_id, card_no, prescription_url) VALUES (?, ?, '110101', 'rx/1.png')", code, base);
        // Registers the prescription under id base with the HTTP server, so the job finds it for
        // the order's prescription_id. Its two drug lines give totalNumber 2 + 3 = 5.
        HttpUtil.post("http://127.0.0.1:" + STAND_IN.port() + "/zyy/_prescription", "{\"id\":" + base + ",\"prescriptionCode\":\"RX" + base
                + "\",\"onlineHospitalCode\":\"H1\",\"deptCode\":\"D1\",\"partnerId\":7,\"partnerName\":\"Dr Liu\",\"patientId\":9,"
                + "\"diagnosis\":\"[{\\\"name\\\":\\\"A\\\"},{\\\"name\\\":\\\"B\\\"}]\",\"createTime\":\"1700000000000\",\"patientName\":\"Wang\","
                + "\"patientAge\":\"40\",\"patientGender\":0,\"prescriptionOnlineDrugInfoList\":[{\"drugCode\":\"D-1\",\"drugNum\":2,\"drugPrice\":5.5},"
                + "{\"drugCode\":\"D-2\",\"drugNum\":3,\"drugPrice\":1}]}");
        // an order whose prescription the ERP does not know
        String unknown = "ZYU" + base;
        order(unknown, 3);
        jdbc.update("INSERT INTO so_order_rx (order_code, prescription_id) VALUES (?, 'NONE')", unknown);
        // a prescription without its number, which ZhiYaoYun refuses
        String refused = "ZYR" + base;
        order(refused, 3);
        // The second prescription uses id base + 1 and carries a full 18-digit card number. The
        // test checks that this number does not appear in the stored fail data.
        jdbc.update("INSERT INTO so_order_rx (order_code, prescription_id, card_no) VALUES (?, ?, '110101199001011234')", refused, base + 1);
        HttpUtil.post("http://127.0.0.1:" + STAND_IN.port() + "/zyy/_prescription", "{\"id\":" + (base + 1)
                + ",\"createTime\":\"1700000000000\",\"patientGender\":1,\"prescriptionOnlineDrugInfoList\":[]}");
        long row = syncData("zyyOrderPushJob", code);
        long unknownRow = syncData("zyyOrderPushJob", unknown);
        long refusedRow = syncData("zyyOrderPushJob", refused);

        runJob("zyyOrderPushJob");
        await(() -> rowStatus(row) == 1 && rowFailTime(unknownRow) == 1 && rowFailTime(refusedRow) == 1);

        JSONObject pushed = received("/zyy/orderPush", "custOrderKey", code).get(0);
        assertEquals("ZYY-STORE", pushed.getString("drugStoreId"));
        assertEquals("M1", pushed.getString("accessCode"));
        assertEquals("H1", pushed.getString("custCode"));
        assertEquals("RX" + base, pushed.getString("prescriptionNo"));
        // The diagnosis is a JSON string of objects, and only their names are sent, joined by a
        // comma.
        assertEquals("A,B", pushed.getString("diagnosisResults"));
        assertEquals(5, pushed.getIntValue("totalNumber"));
        assertEquals("男", pushed.getString("patientGender"));
        // totalPrice matches order_amount 36.00 set by order(), not the drug lines' 2 × 5.50 + 3 ×
        // 1 = 14.00.
        assertEquals(0, pushed.getBigDecimal("totalPrice").compareTo(new java.math.BigDecimal("36.00")));
        // The stored path rx/1.png is URL-encoded into the key parameter, so its slash appears as
        // %2F.
        assertTrue(pushed.getString("prescriptionImageUrl").endsWith("/file?key=rx%2F1.png"), pushed.getString("prescriptionImageUrl"));
        assertEquals(1, jdbc.queryForObject("SELECT sync_flag FROM so WHERE order_code = ?", Integer.class, code));
        assertTrue(jdbc.queryForObject("SELECT prescription_info FROM so_order_rx WHERE order_code = ?", String.class, code).contains("RX" + base));
        assertTrue(rowError(unknownRow).contains("处方信息为空"), rowError(unknownRow));
        assertEquals(0, jdbc.queryForObject("SELECT sync_flag FROM so WHERE order_code = ?", Integer.class, unknown));
        // the refused request is kept on the row, without the access secret or the id card number
        String failData = jdbc.queryForObject("SELECT fail_data FROM sync_data WHERE id = ?", String.class, refusedRow);
        assertTrue(failData.contains(refused) && !failData.contains("accessSecret") && !failData.contains("110101199001011234"), failData);
    }

    @Test
    void subscriptionJobsPostTheirFormsToZyy() throws Exception {
        for (String handler : new String[] {"OrderPullJob", "PharmacyListPullJob"}) {
            String pkg = handler + base;
            // Passing packageCode as the key puts the package code, plus a waybill code and
            // carrier, into the row's ext.
            long row = syncData("zyyOrderDelivery", pkg, "packageCode");
            // a package without its waybill number: zyy refuses the subscription and the row is tried again
            long refused = addSyncData("zyyOrderDelivery", "NOCODE" + pkg, "{\"packageCode\":\"NOCODE" + pkg + "\"}");
            runJob(handler);
            await(() -> rowStatus(row) == 1 && rowFailTime(refused) == 1);
            assertTrue(rowError(refused).contains("number missing"), rowError(refused));
            // The form is found by the package code anywhere in params.param, then parsed to check
            // its key and its callback URL.
            JSONObject form = STAND_IN.received("/zyy/subscribe").stream().map(j -> j.getJSONObject("params"))
                    .filter(p -> p.getString("param").contains(pkg)).findFirst().orElseThrow();
            JSONObject param = JSON.parseObject(form.getString("param"));
            assertEquals("zyy-key", param.getString("key"));
            assertTrue(param.getJSONObject("parameters").getString("callbackurl").endsWith("?packageCode=" + pkg));
        }
    }

    @Test
    void cfzxInterviewIsSavedOrTheRefusedOrderCancelled() throws Exception {
        String[] codes = interviewOrders("CF");
        // an order one of whose products, without a medical type, has been returned
        String returned = "CFR" + base;
        order(returned, 3);
        jdbc.update("INSERT INTO merchant_product (code) VALUES (?)", "MPN" + base);
        // MAX(id) gives the product just inserted. The same id serves as store_mp_id, mp_id and
        // the return item's mp_id.
        long mp = jdbc.queryForObject("SELECT MAX(id) FROM merchant_product", Long.class);
        jdbc.update("INSERT INTO so_item (order_code, store_mp_id, mp_id, product_item_num) VALUES (?, ?, ?, 1)", returned, mp, mp);
        jdbc.update("INSERT INTO so_return_item (order_code, mp_id) VALUES (?, ?)", returned, mp);
        jdbc.update("INSERT INTO so_order_rx (order_code, patient_sex) VALUES (?, 1)", returned);
        long ok = syncData("cfzxOrderRxPush", codes[0]);
        long refused = syncData("cfzxOrderRxPush", codes[1]);
        long returnedRow = syncData("cfzxOrderRxPush", returned);

        runJob("orderRxPushCfzxJob");
        await(() -> rowStatus(ok) == 1 && rowStatus(refused) == 1 && rowFailTime(returnedRow) == 1);

        assertInterviewSaved(codes[0]);
        // The refused order holds progress codes 0 and 1 only, where a saved interview holds 0 and
        // 10.
        assertEquals("[0, 1]", progress(codes[1]));
        Map<String, Object> so = cancel(codes[1]);
        assertEquals("超时未处理取消", so.get("define_cancel_reason"));
        assertEquals("医生未接诊", so.get("order_cs_cancel_reason"));
        // it is treated as a prescription drug, as it is sent: the order is refused
        assertTrue(rowError(returnedRow).contains("该订单包含处方药商品mpId=" + mp), rowError(returnedRow));
    }

    @Test
    void ycylInterviewIsSavedOrTheRefusedOrderCancelledWithItsReason() throws Exception {
        String[] codes = interviewOrders("YC");
        long ok = syncData("ycylOrderRxPush", codes[0]);
        long refused = syncData("ycylOrderRxPush", codes[1]);

        runJob("ycylOrderRxPushJob");
        await(() -> rowStatus(ok) == 1 && rowStatus(refused) == 1);

        assertInterviewSaved(codes[0]);
        Map<String, Object> so = cancel(codes[1]);
        assertEquals("医生未接诊(idcard missing)", so.get("define_cancel_reason"));
        assertEquals(2004, so.get("order_cancel_reason_id"));
        assertEquals("idcard missing", jdbc.queryForObject("SELECT reject_reason FROM so_prescription_progress WHERE order_code = ?"
                + " AND prescription_progress_code = 1", String.class, codes[1]));
    }

    @Test
    void prescriptionCentreMessagesSaveTheClaimNumberAndFailuresAreResent() throws Exception {
        String code = "CZ" + base;
        jdbc.update("INSERT INTO so_order_rx (order_code) VALUES (?)", code);
        Map<String, Object> data = new HashMap<>();
        data.put("orderCode", code);
        data.put("prescriptionUrl", "http://127.0.0.1/rx.png");
        send("oms_to_dataex_push_cfzx_save", code, data, 0);
        // The listener works asynchronously, so the test polls until prescription_id is no longer
        // null.
        await(() -> jdbc.queryForObject("SELECT prescription_id FROM so_order_rx WHERE order_code = ?", String.class, code) != null);
        assertEquals(1, jdbc.queryForObject("SELECT push_cfzx_status FROM so_order_rx WHERE order_code = ?", Integer.class, code));
        assertTrue(jdbc.queryForObject("SELECT prescription_id FROM so_order_rx WHERE order_code = ?", String.class, code).startsWith("JZT"));

        send("oms_to_dataex_push_cfzx_update", code, data, 0);
        await(() -> !received("/prescriptionCenter/updatePrescription", "orderCode", code).isEmpty());

        // the centre refuses data without an order code: resent until pushNum passes 15
        Map<String, Object> bad = new HashMap<>();
        bad.put("prescriptionNo", "BAD" + base);
        send("oms_to_dataex_push_cfzx_save", code, bad, 14);
        await(() -> received("/prescriptionCenter/savePrescription", "prescriptionNo", "BAD" + base).size() == 3);
        // Waiting a further second and counting again shows that no fourth attempt follows the
        // third.
        Thread.sleep(1000);
        assertEquals(3, received("/prescriptionCenter/savePrescription", "prescriptionNo", "BAD" + base).size());
        // Counts every so_error row written for this order code over all the messages above.
        assertEquals(6, jdbc.queryForObject("SELECT COUNT(*) FROM so_error WHERE order_code = ?", Integer.class, code));
    }

    @Test
    void parseJobSendsTodaysPicturesAndSheetRowsOrThePointedDaysSheet() throws Exception {
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        String[] orders = new String[4];
        for (int i = 0; i < 4; i++) {
            orders[i] = "PP" + i + base;
            // Order 0 belongs to channel 210008, the picture platform; orders 1 to 3 belong to
            // 210010, the sheet platform.
            jdbc.update("INSERT INTO so (order_code, sys_source, out_order_code) VALUES (?, ?, ?)", orders[i], i == 0 ? "210008" : "210010", "OUT" + i + base);
            HttpUtil.post("http://127.0.0.1:" + STAND_IN.port() + "/channel/_prescriptionPicture?name=p" + i + base, "PICTURE-" + i);
        }
        // Order 1 already has a prescription row. The count check later shows that the job updates
        // this row rather than adding a second one.
        jdbc.update("INSERT INTO so_order_rx (order_code) VALUES (?)", orders[1]);
        ftpFile("jd-210008/S" + base + "/" + today + "/OUT0" + base + "_TP0.png", "PICTURE-0".getBytes());
        // This picture names no existing out_order_code, so no order matches it.
        ftpFile("jd-210008/S" + base + "/" + today + "/NOORDER" + base + ".png", "PICTURE-X".getBytes());
        ftpFile("pdd-210010/S" + base + "/" + today + "/rx.xlsx", sheet(1, 2));
        ftpFile("pdd-210010/S" + base + "/" + yesterday + "/rx.xlsx", sheet(3));

        // The argument names the picture folder and the sheet folder to read.
        runJob("prescriptionParseToCFZXJob", "{\"pic\":\"jd-210008\",\"excel\":\"pdd-210010\"}");
        // the orders are marked last, once every file is dealt with
        await(() -> claimNo(orders[0]) != null && claimNo(orders[1]) != null && Integer.valueOf(1).equals(
                jdbc.queryForObject("SELECT is_rx FROM so WHERE order_code = ?", Integer.class, orders[2])));

        JSONObject sent = received("/prescriptionCenter/savePrescription", "orderCode", orders[0]).get(0);
        assertEquals("TP0", sent.getString("thirdPrescriptionNo"));
        assertEquals("PICTURE-0", new String(Base64.getDecoder().decode(sent.getString("prescriptionImage"))));
        assertEquals("PICTURE-2", new String(Base64.getDecoder().decode(
                received("/prescriptionCenter/savePrescription", "orderCode", orders[2]).get(0).getString("prescriptionImage"))));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM so_order_rx WHERE order_code = ?", Integer.class, orders[1]));
        assertEquals(1, jdbc.queryForObject("SELECT is_rx FROM so WHERE order_code = ?", Integer.class, orders[0]));
        // Row 3 is only in yesterday's sheet, so it has no claim number after the first run.
        assertNull(claimNo(orders[3]));

        runJob("prescriptionParseToCFZXJob", "{\"point\":{\"platform\":\"pdd-210010\",\"fileType\":\"excel\",\"storeName\":\"S" + base
                + "\",\"date\":\"" + yesterday + "\",\"oper\":\"=\"}}");
        await(() -> claimNo(orders[3]) != null);
    }

    @Test
    void parseJobFromAPointedDayOnTakesThatDayAndWritesOneResultARow() throws Exception {
        long started = System.currentTimeMillis();
        String yesterday = LocalDate.now().minusDays(1).toString();
        String[] orders = {"PG0" + base, "PG1" + base};
        for (int i = 0; i < 2; i++) {
            jdbc.update("INSERT INTO so (order_code, sys_source, out_order_code) VALUES (?, '210010', ?)", orders[i], "OUT" + i + base);
        }
        // the second row's picture is not at the platform
        HttpUtil.post("http://127.0.0.1:" + STAND_IN.port() + "/channel/_prescriptionPicture?name=p0" + base, "PICTURE-0");
        ftpFile("pdd-210010/S" + base + "/" + yesterday + "/rx.xlsx", sheet(0, 1));

        runJob("prescriptionParseToCFZXJob", "{\"point\":{\"platform\":\"pdd-210010\",\"fileType\":\"excel\",\"storeName\":\"S" + base
                + "\",\"date\":\"" + yesterday + "\",\"oper\":\">=\"}}");
        // resultLines gives -1 while a sheet cannot be read, so the await keeps polling until the
        // file is complete.
        await(() -> claimNo(orders[0]) != null && resultLines("OUT0" + base, started) == 1);
        assertEquals(1, resultLines("OUT1" + base, started));
    }

    @Test
    void updatePrescriptionUrlJobUploadsThatDaysChannelPicturesAgain() throws Exception {
        // The day lies 100 to 1090 days back, chosen by base % 1000, which is a multiple of 10
        // from 0 to 990. Different runs thus tend to use different days.
        LocalDate day = LocalDate.now().minusDays(100 + base % 1000);
        String code = "UP" + base;
        jdbc.update("INSERT INTO so (order_code, sys_source) VALUES (?, '210013')", code);
        jdbc.update("INSERT INTO so_order_rx (order_code, prescription_url, create_time) VALUES (?, 'http://127.0.0.1/rx/up.png', ?)", code,
                day.atTime(10, 0));

        runJob("updatePrescriptionUrlJob", day.toString());
        await(() -> jdbc.queryForObject("SELECT prescription_url FROM so_order_rx WHERE order_code = ?", String.class, code).startsWith("prescription/"));
        assertTrue(jdbc.queryForObject("SELECT prescription_url FROM so_order_rx WHERE order_code = ?", String.class, code).endsWith(".png"));
    }

    @Test
    void orderPickingMessageJobTellsTheChannelOfOrdersOlderThanEightMinutes() throws Exception {
        String channel = "PK" + base;
        String[] codes = {"PK1" + base, "PK2" + base, "PK3" + base};
        for (int i = 0; i < 3; i++) {
            // The minutes are bound into NOW() - INTERVAL ? MINUTE, giving 10, 10 and 1 for the
            // three orders.
            jdbc.update("INSERT INTO so (order_code, sys_source, out_order_code, store_id, order_status, order_create_time, picking_status)"
                    + " VALUES (?, ?, ?, 7, ?, NOW() - INTERVAL ? MINUTE, 0)", codes[i], channel, "OUT" + codes[i], i == 1 ? 1040 : 1032, i == 2 ? 1 : 10);
        }

        runJob("orderPickingMessageJob", channel);
        await(() -> picking(codes[0]) == 1 && picking(codes[1]) == 1);

        assertEquals(0, picking(codes[2]));
        assertEquals(2, received("/odts/orderPickingCompleted", "channelCode", channel).size());
    }

    /** Two paid orders of one store with a prescription drug: the first complete, the second without an id card. */
    private String[] interviewOrders(String prefix) {
        jdbc.update("INSERT INTO store (id, prescription_org_code) VALUES (?, 555)", base);
        jdbc.update("INSERT INTO merchant_product (code, medical_product_type) VALUES (?, 1)", "MP" + base);
        long mp = jdbc.queryForObject("SELECT MAX(id) FROM merchant_product", Long.class);
        String[] codes = {prefix + base, prefix + "X" + base};
        for (String code : codes) {
            order(code, 3);
            jdbc.update("INSERT INTO so_item (order_code, store_mp_id, mp_id, code, medicine_type, product_item_num) VALUES (?, ?, ?, ?, 1, 2)",
                    code, mp, mp, "MP" + base);
            // The diagnosis JSON gives diseaseIds [12]. Of the two allergen names, only the first
            // appears in allergicHistroy.
            jdbc.update("INSERT INTO so_order_rx (order_code, patient_name, patient_sex, patient_age, card_no, diagnose_disease, patient_allergen)"
                    + " VALUES (?, 'Wang', 1, 40, ?, '[{\"diseaseId\":12}]', '[{\"allergenName\":\"花粉\"},{\"allergenName\":\"暂无\"}]')",
                    code, code.equals(codes[0]) ? "110101" : null);
        }
        return codes;
    }

    private void assertInterviewSaved(String code) {
        // The interview URL must end with "/" plus the interview id, and the progress codes must
        // be 0 and 10.
        Map<String, Object> rx = jdbc.queryForMap("SELECT interview_id, interview_url, token FROM so_order_rx WHERE order_code = ?", code);
        assertNotNull(rx.get("interview_id"));
        assertNotNull(rx.get("token"));
        assertTrue(rx.get("interview_url").toString().endsWith("/" + rx.get("interview_id")));
        assertEquals("[0, 10]", progress(code));
        JSONObject asked = received("/api/external/interview", "orderCode", code).get(0);
        assertEquals(555, asked.getIntValue("merchantId"));
        assertEquals("[12]", asked.getJSONArray("diseaseIds").toString());
        assertEquals("花粉", asked.getString("allergicHistroy"));
        assertEquals(1, asked.getJSONArray("drugs").getJSONObject(0).getIntValue("drugType"));
        assertEquals(0, jdbc.queryForObject("SELECT is_cancelled FROM so WHERE order_code = ?", Integer.class, code));
    }

    private Map<String, Object> cancel(String code) {
        // Cancellation is checked as is_cancelled 1 with operate type 2. The whole row is returned
        // so callers can check the reason columns.
        Map<String, Object> so = jdbc.queryForMap("SELECT * FROM so WHERE order_code = ?", code);
        assertEquals(1, so.get("is_cancelled"));
        assertEquals(2, so.get("order_cance_operate_type"));
        return so;
    }

    private void order(String code, int paymentStatus) {
        // The orders use store id base, status 1020 and payment type 1. order_amount 36.00 is
        // product_amount 30.00 plus the 6.00 delivery fee.
        jdbc.update("INSERT INTO so (order_code, sys_source, store_id, sync_flag, order_status, order_payment_status, order_payment_type,"
                + " order_amount, product_amount, order_delivery_fee, user_mobile, good_receiver_name, good_receiver_mobile, good_receiver_address)"
                + " VALUES (?, '110001', ?, 0, 1020, ?, 1, 36.00, 30.00, 6.00, '13900000000', 'Li', '13800000000', 'road 1')", code, base, paymentStatus);
    }

    private void send(String topic, String orderCode, Map<String, Object> data, int pushNum) throws Exception {
        // The message carries the order code, the pushNum retry counter and the payload under
        // data. It is sent as JSON through a producer created for the topic and closed right
        // after.
        Map<String, Object> message = new HashMap<>();
        message.put("orderCode", orderCode);
        message.put("pushNum", pushNum);
        message.put("data", data);
        Producer producer = ProducerFactoryImpl.getInstance().createProducer(Destination.topic(topic), new ProducerConfig());
        producer.sendMessage(message, ProtocolType.JSON);
        producer.close();
    }

    private String progress(String code) {
        // Sorted codes as a list string, for example "[0, 10]", so tests compare them as one
        // string.
        return jdbc.queryForList("SELECT prescription_progress_code FROM so_prescription_progress WHERE order_code = ? ORDER BY prescription_progress_code",
                Integer.class, code).toString();
    }

    private void ftpFile(String path, byte[] content) throws Exception {
        // Files go under the directory named by system property standin.ftp.root, which is read as
        // the FTP server's root. Parent folders are created first.
        Path file = Paths.get(System.getProperty("standin.ftp.root"), path);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    /** A sheet as the platform writes it: a title row, then one row each order (its picture at the platform). */
    private byte[] sheet(int... orders) {
        // EasyExcel writes the header row from CfDataVo's fields. Each row's URL names the picture
        // p{i}{base} registered on the HTTP server, so sheet(1, 2) gives rows for OUT1… and OUT2….
        List<PrescriptionParseToCFZXJob.CfDataVo> rows = new ArrayList<>();
        for (int i : orders) {
            PrescriptionParseToCFZXJob.CfDataVo row = new PrescriptionParseToCFZXJob.CfDataVo();
            row.setStoreName("S" + base);
            row.setThirdPrescriptionNo("TP" + i);
            row.setPlatformOrderNumber("OUT" + i + base);
            row.setPrescriptionUrl("http://127.0.0.1:" + STAND_IN.port() + "/channel/prescriptionPicture?name=p" + i + base);
            rows.add(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out, PrescriptionParseToCFZXJob.CfDataVo.class).sheet().doWrite(rows);
        return out.toByteArray();
    }

    /** The lines of that platform order number in the result sheets written since then (-1 while one is being written). */
    private int resultLines(String platformOrderNumber, long since) {
        // Only sheets modified at or after since are read. Column index 1 of each read line holds
        // the platform order number.
        try (Stream<Path> sheets = Files.list(Paths.get(resultDir))) {
            return (int) sheets.filter(f -> f.toFile().lastModified() >= since).flatMap(f -> EasyExcel.read(f.toFile()).sheet()
                    .<Map<Integer, String>>doReadSync().stream()).filter(line -> platformOrderNumber.equals(line.get(1))).count();
        } catch (Exception e) {
            // Any read error, such as a sheet still being written, gives -1 so a caller's await
            // tries again.
            return -1;
        }
    }

    private String claimNo(String orderCode) {
        // Gives the claim number only once push_cfzx_status is 1, and null while no such row
        // exists.
        return jdbc.queryForList("SELECT prescription_id FROM so_order_rx WHERE order_code = ? AND push_cfzx_status = 1", String.class, orderCode)
                .stream().findFirst().orElse(null);
    }

    private int picking(String code) {
        return jdbc.queryForObject("SELECT picking_status FROM so WHERE order_code = ?", Integer.class, code);
    }

    private long syncData(String operation, String code) {
        return syncData(operation, code, "orderCode");
    }

    private long syncData(String operation, String code, String key) {
        // The ext always carries refid 1, a waybill code SF plus base and a carrier, so the same
        // row shape serves order pushes and delivery subscriptions.
        return addSyncData(operation, code,
                "{\"" + key + "\":\"" + code + "\",\"refid\":1,\"code\":\"SF" + base + "\",\"deliveryCompanyId\":\"shunfeng\"}");
    }

    private List<JSONObject> received(String path, String key, String value) {
        return STAND_IN.received(path).stream().map(j -> JSON.parseObject(j.getString("body")))
                .filter(b -> value.equals(b.getString(key))).collect(Collectors.toList());
    }
}
