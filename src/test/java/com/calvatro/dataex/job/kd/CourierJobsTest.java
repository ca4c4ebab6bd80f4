/*
 * Drives the courier jobs end to end against the database and the local HTTP server STAND_IN. Each
 * test inserts the rows a job reads, queues sync_data rows through row(), runs the job by name,
 * and polls with await until each row's status or fail time reaches 1. It then checks what the job
 * wrote back and what STAND_IN recorded. Covered are booking, trace lookup, subscription through
 * kd100SubscribeJob and the eleven TEMPLATE_JOBS, and eleBird create and cancel. Codes carry base
 * so that rows from separate runs do not meet, and each expected failure ends by setting its row's
 * status to 2.
 */
package com.calvatro.dataex.job.kd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import cn.hutool.http.HttpRequest;

/**
 * jdbc, runJob, await, addSyncData, rowStatus, rowFailTime, rowError and STAND_IN are not declared
 * here, so they come from DataexTestBase.
 */
class CourierJobsTest extends DataexTestBase {

    /** The eleven jobs that subscribe through LogisticsService by channel, and the rows each takes. */
    private static final Map<String, String> TEMPLATE_JOBS = Map.ofEntries(
            Map.entry("B2COrderPullJob", "b2COrderPush"), Map.entry("B2CReturnAndRefundPendInspectPullJob", "b2COrderPush"),
            Map.entry("B2CReturnAndRefundPendInspectPushJob", "b2COrderPush"), Map.entry("B2CReturnAndRefundPendPullJob", "b2COrderPush"),
            Map.entry("B2CReturnAndRefundPendPushJob", "b2COrderPush"), Map.entry("B2CStockSyncJob", "b2COrderPush"),
            Map.entry("O2OReturnAndRefundPendInspectPullJob", "b2COrderPush"), Map.entry("O2OReturnAndRefundPendInspectPushJob", "b2COrderPush"),
            Map.entry("O2OReturnAndRefundPendPushJob", "b2COrderPush"), Map.entry("O2OStockSyncJob", "b2COrderPush"),
            Map.entry("mdtO2OStockSync", "mdtO2OStockSync"));

    /**
     * Set when the test instance is created. A nanoTime ending in 789012345 gives 7890123450, so
     * the last digit is always 0 and the value stays below ten billion.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    /**
     * Injected only so the subscribe test can flip its kd100Switch field through reflection.
     */
    @Autowired
    private Kd100SubscribeJob kd100SubscribeJob;

    /**
     * Books one package per channel. createOrderJob must write a waybill into each so_package row
     * and send each booking to its channel's path: KD100 with the order as a JSON string under
     * param, KDN with it under RequestData.
     */
    @Test
    void createOrderBooksThePackageWithItsCourierAndKeepsTheWaybill() throws Exception {
        // No waybill yet, so delivery_express_nbr starts null and whatever waybill() later reads
        // was written by the job.
        String kd100 = pkg("CK" + base, null);
        String kdn = pkg("CN" + base, null);
        long row1 = row("createOrder", booking("KD100", kd100));
        long row2 = row("createOrder", booking("KDN", kdn));

        runJob("createOrderJob");
        await(() -> rowStatus(row1) == 1 && rowStatus(row2) == 1);

        // The two patterns keep the channels apart: a KDN waybill such as KDN12 fails KD\d+
        // because N is not a digit.
        assertTrue(waybill(kd100).matches("KD\\d+"), waybill(kd100));
        assertTrue(waybill(kdn).matches("KDN\\d+"), waybill(kdn));
        // recManPrintAddr joins the booking's province, city, area and street address with no
        // separator.
        JSONObject order = JSONObject.parseObject(form("/kd100/order/borderapi.do", kd100).getString("param"));
        assertEquals("湖北省武汉市江汉区解放大道1号", order.getString("recManPrintAddr"));
        assertEquals("Store One", order.getString("sendManName"));
        JSONObject kdnOrder = JSONObject.parseObject(form("/kdn/api", kdn).getString("RequestData"));
        // KDN nests the receiver under Receiver, and its Name is the booking's goodReceiverName.
        assertEquals("Li Na", kdnOrder.getJSONObject("Receiver").getString("Name"));
    }

    /**
     * Seeds traces on STAND_IN for two waybills, then getDeliveryInfoJob must copy them into
     * so_delivery and so_package. The KD100 state 3 becomes delivery_type 3040 with sync_flag 2,
     * and the KDN State 2 becomes 3030 with sync_flag 0. The third package's waybill has no trace,
     * so its row fails.
     */
    @Test
    void getDeliveryInfoRecordsEachCouriersTraceAndFailsForAWaybillTheyDoNotKnow() throws Exception {
        // These packages already have waybills, and the queued rows carry only package codes, so
        // the job reaches each trace through this so_package row.
        String kd100 = pkg("DK" + base, "KDX" + base);
        String kdn = pkg("DN" + base, "KDNX" + base);
        String unknown = pkg("DU" + base, "NONE" + base);
        // Posted before runJob so the trace exists, keyed by the waybill in num, when the job asks
        // for it.
        post("/kd100/_trace", "{\"num\":\"KDX" + base + "\",\"com\":\"yuantong\",\"state\":\"3\",\"context\":\"signed " + base + "\"}");
        post("/kdn/_trace", "{\"LogisticCode\":\"KDNX" + base + "\",\"ShipperCode\":\"YTO\",\"State\":\"2\",\"AcceptStation\":\"on the way " + base + "\"}");
        long row1 = row("getSoDelivery", "{\"channel\":\"KD100\",\"orderCode\":\"O" + kd100 + "\",\"packageCode\":\"" + kd100 + "\"}");
        long row2 = row("getSoDelivery", "{\"channel\":\"KDN\",\"orderCode\":\"O" + kdn + "\",\"packageCode\":\"" + kdn + "\"}");
        long row3 = row("getSoDelivery", "{\"channel\":\"KD100\",\"orderCode\":\"O" + unknown + "\",\"packageCode\":\"" + unknown + "\"}");

        runJob("getDeliveryInfoJob");
        // The unknown waybill shows up as a fail time of 1 rather than a status change, so the
        // wait checks a different column for row3.
        await(() -> rowStatus(row1) == 1 && rowStatus(row2) == 1 && rowFailTime(row3) == 1);

        // queryForMap demands exactly one so_delivery row, and pkg inserts none, so the job
        // created it.
        Map<String, Object> signed = delivery(kd100);
        assertEquals(3040, signed.get("delivery_type"));
        assertEquals(2, signed.get("sync_flag"));
        // The trace context, which carries base, lands in remark, tying the row to this run's
        // trace.
        assertTrue(signed.get("remark").toString().contains("signed " + base));
        // package_status moves from pkg's 3000 to the same value as delivery_type.
        assertEquals(3040, packageStatus(kd100));
        Map<String, Object> onTheWay = delivery(kdn);
        assertEquals(3030, onTheWay.get("delivery_type"));
        assertEquals(0, onTheWay.get("sync_flag"));
        assertTrue(onTheWay.get("remark").toString().contains("on the way " + base));
        assertEquals(3030, packageStatus(kdn));
        // The error names the waybill, not the package code.
        assertTrue(rowError(row3).contains("no trace of NONE" + base), rowError(row3));
        // The failed row is set to status 2 once its error has been read.
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", row3);
    }

    /**
     * Subscribes one package per channel. It then sets kd100Switch to 1 and checks that a KD100
     * row fails with exactly 030043 and never reaches /kd100/poll.
     */
    @Test
    void kd100SubscribeReachesEachCourierUnlessSwitchedOff() throws Exception {
        // subscription("KD100", "SK" + base) yields package PSK plus base and waybill WSK plus
        // base, which the form lookups below search for.
        long row1 = row("kd100Subscribe", subscription("KD100", "SK" + base));
        long row2 = row("kd100Subscribe", subscription("KDN", "SN" + base));
        runJob("kd100SubscribeJob");
        await(() -> rowStatus(row1) == 1 && rowStatus(row2) == 1);
        assertEquals("WSK" + base, JSONObject.parseObject(form("/kd100/poll", "WSK" + base).getString("param")).getString("number"));
        // to is province, city and area joined, without the street address.
        assertEquals("湖北省武汉市江汉区", JSONObject.parseObject(form("/kd100/poll", "WSK" + base).getString("param")).getString("to"));
        assertEquals("WSN" + base, JSONObject.parseObject(form("/kdn/api", "WSN" + base).getString("RequestData")).getString("LogisticCode"));

        // The bean lives in the Spring context beyond this test, so finally puts the switch back
        // to 0 even when an assertion fails.
        ReflectionTestUtils.setField(kd100SubscribeJob, "kd100Switch", 1);
        try {
            long off = row("kd100Subscribe", subscription("KD100", "SO" + base));
            runJob("kd100SubscribeJob");
            await(() -> rowFailTime(off) == 1);
            assertEquals("030043", rowError(off));
            // noneMatch scans every request STAND_IN holds for the path, looking for the WSO
            // waybill.
            assertTrue(STAND_IN.received("/kd100/poll").stream().noneMatch(j -> j.toJSONString().contains("WSO" + base)));
            jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", off);
        } finally {
            ReflectionTestUtils.setField(kd100SubscribeJob, "kd100Switch", 0);
        }
    }

    /**
     * For each entry, the value is the operation of the queued rows and the key is the job to run.
     * Every job must send the KD100 row to /kd100/poll and the KDN row to /kdn/api.
     */
    @Test
    void everyTemplateJobSubscribesThroughTheCourierOfTheRowsChannel() throws Exception {
        // Map.ofEntries has no fixed iteration order, so which job gets T0 varies, but every code
        // differs.
        int n = 0;
        for (Map.Entry<String, String> job : TEMPLATE_JOBS.entrySet()) {
            // With n at 0 and base 7890123450, the code is T0-7890123450, giving waybills
            // WT0-7890123450K and WT0-7890123450N.
            String code = "T" + n++ + "-" + base;
            long row1 = row(job.getValue(), subscription("KD100", code + "K"));
            long row2 = row(job.getValue(), subscription("KDN", code + "N"));
            runJob(job.getKey());
            await(() -> rowStatus(row1) == 1 && rowStatus(row2) == 1);
            // anyMatch, because the path also holds requests from earlier iterations; the job name
            // becomes the failure message.
            assertTrue(STAND_IN.received("/kd100/poll").stream().anyMatch(j -> j.toJSONString().contains("W" + code + "K")), job.getKey());
            assertTrue(STAND_IN.received("/kdn/api").stream().anyMatch(j -> j.toJSONString().contains("W" + code + "N")), job.getKey());
        }
    }

    /**
     * Creates an eleBird order for a two-line package and checks the body sent to /eleme/v2/order.
     * It then cancels the order and expects 9000 on both so_package and so_delivery.
     */
    @Test
    void eleBirdOrderIsCreatedForAPackageAndThenCancelled() throws Exception {
        String code = "EB" + base;
        // The refusal test passes a different token here, and its create is refused with an app_id
        // or signature message.
        eleStore("dataex-eleme-token");
        elePackage(code);
        long created = row("eleBirdCreateOrder", eleOrder(code));

        runJob("eleBirdCreateOrderJob");
        await(() -> rowStatus(created) == 1);

        // The request is found by the order code plus #, which starts the refid. Its body is
        // itself JSON, and its data object holds the order.
        JSONObject data = JSONObject.parseObject(STAND_IN.received("/eleme/v2/order").stream().filter(j -> j.getString("body").contains(code + "#"))
                .findFirst().orElseThrow().getString("body")).getJSONObject("data");
        // Two items come from the two so_package_item rows, and goods_count 3 is their 1 and 2
        // units added.
        assertEquals(2, data.getJSONArray("items_json").size());
        assertEquals(3, data.getIntValue("goods_count"));
        // The queued row says order_payment_status 3, yet the request carries 1.
        assertEquals(1, data.getIntValue("order_payment_status"));
        // BigDecimal equals also compares scale, so the sent latitude must have exactly six
        // decimals.
        assertEquals(new BigDecimal("30.601430"), data.getJSONObject("receiver_info").getBigDecimal("receiver_latitude"));
        assertEquals("汉口路8号", data.getJSONObject("transport_info").getString("transport_address"));
        // transport_name is auth_config's auth_code, not the store name.
        assertEquals("AUTH" + base, data.getJSONObject("transport_info").getString("transport_name"));

        long cancelled = row("eleBirdCancelOrder", "{\"orderCode\":\"" + code + "\",\"packageCode\":\"P" + code + "\",\"refid\":5,\"cancelReason\":\"customer asked\"}");
        runJob("eleBirdCancelOrderJob");
        await(() -> rowStatus(cancelled) == 1);
        assertEquals(9000, packageStatus("P" + code));
        // so_delivery moves from elePackage's delivery_type 1 and sync_flag 0 to 9000 and 1.
        assertEquals(Map.of("delivery_type", 9000, "sync_flag", 1),
                jdbc.queryForMap("SELECT delivery_type, sync_flag FROM so_delivery WHERE package_code = ?", "P" + code));
    }

    /**
     * Same setup as the create test but with a token that gets refused. The row fails with 030032,
     * the package code and the refusal message joined.
     */
    @Test
    void eleBirdCreateRefusedByTheBirdFailsWithItsMessage() throws Exception {
        String code = "ER" + base;
        eleStore("a-token-the-bird-never-gave");
        elePackage(code);
        long row = row("eleBirdCreateOrder", eleOrder(code));

        runJob("eleBirdCreateOrderJob");
        await(() -> rowFailTime(row) == 1);

        assertEquals("030032: P" + code + ", app_id or signature wrong", rowError(row));
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", row);
    }

    /** A package Pcode of order Ocode, with the waybill given; answers the package code. */
    private String pkg(String code, String waybill) {
        // pkg("CK7890123450", null) inserts order OPCK7890123450 and package PCK7890123450, with
        // courier yuantong at status 3000.
        jdbc.update("INSERT INTO so_package (order_code, package_code, delivery_company_id, delivery_express_nbr, package_status) VALUES (?, ?, 'yuantong', ?, 3000)",
                "OP" + code, "P" + code, waybill);
        return "P" + code;
    }

    private String booking(String channel, String packageCode) {
        // orderCode is O plus the package code, which equals the order code pkg stored, e.g.
        // OPCK7890123450.
        return "{\"channel\":\"" + channel + "\",\"orderCode\":\"O" + packageCode + "\",\"packageCode\":\"" + packageCode + "\",\"deliveryCompanyId\":\"yuantong\","
                + "\"goodReceiverName\":\"Li Na\",\"goodReceiverMobile\":\"13800000001\",\"goodReceiverProvince\":\"湖北省\",\"goodReceiverCity\":\"武汉市\","
                + "\"goodReceiverArea\":\"江汉区\",\"goodReceiverAddress\":\"解放大道1号\",\"senderName\":\"Store One\",\"senderMobile\":\"02700000000\","
                + "\"senderAddress\":\"武汉市武昌区中北路2号\"}";
    }

    private String subscription(String channel, String code) {
        // subscription("KDN", "SN7890123450") gives package PSN7890123450 and waybill
        // WSN7890123450; no so_package row is inserted for either.
        return "{\"channel\":\"" + channel + "\",\"packageCode\":\"P" + code + "\",\"code\":\"W" + code + "\",\"deliveryCompanyId\":\"yuantong\","
                + "\"goodReceiverProvince\":\"湖北省\",\"goodReceiverCity\":\"武汉市\",\"goodReceiverArea\":\"江汉区\"}";
    }

    private void eleStore(String accessToken) {
        // The store id is base, which elePackage's so row and eleOrder's store_id point at, so a
        // second call in one test would reuse that id.
        jdbc.update("INSERT INTO store (id, store_name, detail_address, contacts_mobile, longitude, latitude) VALUES (?, 'bird store', '汉口路8号', '02711111111', '114.27', '30.60')",
                base);
        // api_url points at STAND_IN's /eleme path, where the create request shows up as
        // /eleme/v2/order.
        jdbc.update("INSERT INTO auth_config (store_id, store_name, app_key, access_token, auth_code, api_url) VALUES (?, 'bird store', 'dataex-eleme-app', ?, ?, ?)",
                base, accessToken, "AUTH" + base, "http://127.0.0.1:" + STAND_IN.port() + "/eleme");
    }

    /** Order code, its package Pcode with two lines (1 and 2 units) and the package's delivery. */
    private void elePackage(String code) {
        jdbc.update("INSERT INTO so (order_code, sys_source, store_id) VALUES (?, '110003', ?)", code, base);
        jdbc.update("INSERT INTO so_package (order_code, package_code, out_total_amount, weight) VALUES (?, ?, 27.50, 0.6)", code, "P" + code);
        // The two lines, 1 × 7.50 and 2 × 10.00, add up to the package's out_total_amount of
        // 27.50.
        jdbc.update("INSERT INTO so_package_item (order_code, package_code, product_cname, product_item_out_num, product_price_sale, product_item_amount) VALUES"
                + " (?, ?, 'drug A', 1, 7.50, 7.50), (?, ?, 'drug B', 2, 10.00, 20.00)", code, "P" + code, code, "P" + code);
        jdbc.update("INSERT INTO so_delivery (order_code, package_code, delivery_type, sync_flag) VALUES (?, ?, 1, 0)", code, "P" + code);
    }

    private String eleOrder(String code) {
        // store_id is a bare number, and refid is the order code, #, and the package code.
        return "{\"store_id\":" + base + ",\"package_code\":\"P" + code + "\",\"refid\":\"" + code + "#P" + code + "\",\"order_remark_user\":\"ring twice\","
                + "\"good_receiver_province\":\"湖北省\",\"good_receiver_city\":\"武汉市\",\"good_receiver_area\":\"江汉区\",\"good_receiver_address\":\"解放大道1号\","
                + "\"good_receiver_name\":\"Li Na\",\"good_receiver_mobile\":\"13800000001\",\"order_payment_status\":3}";
    }

    private long row(String operation, String ext) {
        return addSyncData(operation, "R" + System.nanoTime(), ext);
    }

    private void post(String path, String json) {
        HttpRequest.post("http://127.0.0.1:" + STAND_IN.port() + path).body(json).execute().close();
    }

    /** The form the stand-in received on the path that names the code. */
    private JSONObject form(String path, String code) {
        List<JSONObject> received = STAND_IN.received(path);
        // This is a substring match over the whole recorded request; orElseThrow fails the test
        // when nothing on the path names the code.
        return received.stream().filter(j -> j.toJSONString().contains(code)).findFirst().orElseThrow().getJSONObject("params");
    }

    private String waybill(String packageCode) {
        // queryForObject throws when the package has no row and answers null when no waybill was
        // written.
        return jdbc.queryForObject("SELECT delivery_express_nbr FROM so_package WHERE package_code = ?", String.class, packageCode);
    }

    private Map<String, Object> delivery(String packageCode) {
        return jdbc.queryForMap("SELECT delivery_type, sync_flag, remark FROM so_delivery WHERE package_code = ?", packageCode);
    }

    private int packageStatus(String packageCode) {
        // Unboxing makes a null package_status throw.
        return jdbc.queryForObject("SELECT package_status FROM so_package WHERE package_code = ?", Integer.class, packageCode);
    }
}
