/*
 * Exercises the ECLP warehouse jobs and message consumers end to end, against the HTTP server on
 * STAND_IN's port and the MQ broker. Tests set up so, so_item, merchant_product and return rows
 * with codes made unique by base, and add a sync_data row when a job is involved. They then run
 * the job, wait on that row's status or fail count, and check the calls recorded at
 * /eclp/routerjson together with the columns the job writes back. Some tests first shape the ECLP
 * answers by posting to _stock or _ship. Consumer tests publish to a topic with send and wait for
 * the resulting database change. Fixture helpers build on each other: pushedOrder, for example,
 * pushes an order so a cancel can follow.
 */
package com.calvatro.dataex.job.jd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.ConsumerConfig;
import com.calvatro.mq.consumer.impl.ConsumerFactoryImpl;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The JD ECLP jobs and the MQ consumers of their area, against the ECLP stand-in and RabbitMQ.
 */
class EclpJobsTest extends DataexTestBase {

    /**
     * Because base ends in 0, base + 1 as used below can never equal another instance's base.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    @Test
    void deliveryPushesWhatIsNotRefundedAndSavesTheEclpNumber() throws Exception {
        String code = "JD" + base;
        // Every fixture order here starts at status 1032, the state before a push.
        long soId = order(code, 1032);
        item(code, "G-A" + base, 3, 1);
        // Line B's two units are fully covered by the return item below, so only line A is
        // expected in the pushed order.
        long refunded = item(code, "G-B" + base, 2, 1);
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id, return_product_item_num) VALUES (?, ?, 2)", base, refunded);
        // The ref id is the so id, which the sent order is expected to echo as isvUUID.
        long row = addSyncData("eclpDelivery", String.valueOf(soId), "{\"orderCode\":\"" + code + "\"}");

        runJob("eclpDeliveryJob");
        await(() -> rowStatus(row) == 1);

        JSONObject sent = sentOrder(code);
        assertEquals("G-A" + base, sent.getString("isvGoodsNo"));
        // quantity is compared as the string "3", the form it takes in the recorded param_json.
        assertEquals("3", sent.getString("quantity"));
        assertEquals("EBU0000000000001", sent.getString("departmentNo"));
        assertEquals(String.valueOf(soId), sent.getString("isvUUID"));
        assertEquals(sent.getString("eclpSoNo"), outSendCode(code));
    }

    @Test
    void stockShortageIsAStockErrorCountedUntilTheRowIsGivenUp() throws Exception {
        String goods = "G-S" + base;
        // Registers the goods first so that the reply carries the goodsNo the stock entry below
        // must use.
        String goodsNo = post("/eclp/routerjson?method=eclp.goods.transportGoodsInfo&app_key=k&access_token=t", "param_json=" + URLEncoder.encode(
                JSON.toJSONString(Map.of("deptNo", "D", "isvGoodsNo", goods, "barcodes", "690" + base, "goodsName", "drug")), StandardCharsets.UTF_8)).getString("goodsNo");
        // One usable unit against the two units ordered below makes each push fail on stock.
        post("/eclp/_stock", JSON.toJSONString(List.of(Map.of("goodsNo", goodsNo, "usableNum", 1))));
        String code = "JDS" + base;
        order(code, 1032);
        item(code, goods, 2, 1);
        long row = addSyncData("eclpDelivery", code, "{\"orderCode\":\"" + code + "\"}");

        // After runs one to three, the row is expected to keep status 0 with a fail count equal to
        // the run number. After the fourth run it is expected to move to status 2.
        for (int run = 1; run <= 4; run++) {
            // The run number is copied into an effectively final local because the lambda cannot
            // capture the changing loop variable.
            int failures = run;
            runJob("eclpDeliveryJob");
            await(() -> rowFailTime(row) == failures);
            assertEquals(run < 4 ? 0 : 2, rowStatus(row));
        }

        List<Map<String, Object>> errors = jdbc.queryForList("SELECT error_type, error_remark FROM so_error WHERE order_code = ?", code);
        // Four failed runs are expected to leave a single so_error row of error_type "1", whose
        // remark starts with the fixed text asserted below.
        assertEquals(1, errors.size());
        assertEquals("1", errors.get(0).get("error_type"));
        assertTrue(errors.get(0).get("error_remark").toString().startsWith("京东仓库存不足"));
        // No warehouse order number is saved for an order that was never accepted.
        assertNull(outSendCode(code));
    }

    @Test
    void pickConfirmsTheShipmentOnceTheWarehouseShipped() throws Exception {
        String code = "JDP" + base;
        long soId = order(code, 1032);
        item(code, "G-P" + base, 1, 1);
        long push = addSyncData("eclpDelivery", code, "{\"orderCode\":\"" + code + "\"}");
        runJob("eclpDeliveryJob");
        await(() -> rowStatus(push) == 1);
        long row = addSyncData("eclpPick", String.valueOf(soId), "{}");

        runJob("eclpPickJob");
        // Before the warehouse ships, the pick job is expected to record one failure and create no
        // package.
        await(() -> rowFailTime(row) == 1);
        assertEquals(0, count("SELECT COUNT(*) FROM so_package WHERE order_code = ?", code));

        // Marks the order as shipped on the ECLP side, under its saved out_send_code, with a
        // waybill built from base.
        post("/eclp/_ship", JSON.toJSONString(Map.of("eclpSoNo", outSendCode(code), "wayBill", "JDV" + base)));
        runJob("eclpPickJob");
        await(() -> rowStatus(row) == 1);
        Map<String, Object> pkg = jdbc.queryForMap("SELECT delivery_company_id, delivery_express_nbr FROM so_package WHERE order_code = ?", code);
        assertEquals("JD", pkg.get("delivery_company_id"));
        assertEquals("JDV" + base, pkg.get("delivery_express_nbr"));
        // The order status is expected to move from 1032 to 1040 once the package is saved;
        // count() is used here only to read one numeric column.
        assertEquals(1040, count("SELECT order_status FROM so WHERE order_code = ?", code));
    }

    @Test
    void cancelCancelsInnerSupplierOrdersAndSendsTheFinishMessage() throws Exception {
        // A CopyOnWriteArrayList is used because the listener adds messages on the consumer's
        // thread while the test thread streams over them.
        List<String> finished = new CopyOnWriteArrayList<>();
        // A local consumer on jdc_cancel_finish captures the finish messages the cancel job sends.
        Consumer listener = ConsumerFactoryImpl.getInstance().createLocalConsumer(Destination.topic("jdc_cancel_finish"), "eclpJobsTest", new ConsumerConfig());
        listener.setListener(m -> finished.add(m.getContent()));
        listener.start();
        try {
            // Sets up an inner-supplier order and, below it, an outer-supplier one; each is pushed
            // and given an after-sale awaiting audit.
            String code = pushedOrder("JDC" + base, 1);
            long returnId = afterSale(code, "R" + code);
            String other = pushedOrder("JDO" + base, 0);
            long otherReturn = afterSale(other, "R" + other);
            // The ext JSON carries the after-sale id as refId, which the finish message is
            // expected to echo as id.
            long row = addSyncData("eclpOrderCancel", code, "{\"orderCode\":\"" + code + "\",\"refId\":" + returnId + "}");
            long otherRow = addSyncData("eclpOrderCancel", other, "{\"orderCode\":\"" + other + "\",\"refId\":" + otherReturn + "}");

            runJob("eclpOrderCancelJob");
            // Both rows are expected to reach status 1, including the one whose order is left
            // alone.
            await(() -> rowStatus(row) == 1 && rowStatus(otherRow) == 1);

            assertEquals("京东仓出货单取消成功", serviceDesc(returnId));
            // The finish message for the inner order must carry the return id and code 1.
            await(() -> finished.stream().map(JSON::parseObject).anyMatch(m -> m.getLongValue("id") == returnId && m.getIntValue("code") == 1));
            // not an inner supplier's order: left to the OMS
            assertNull(serviceDesc(otherReturn));
            // cancelsOf counts cancelOrder calls whose param_json contains the order's
            // out_send_code: one for the inner order and none for the other.
            assertEquals(1, cancelsOf(code));
            assertEquals(0, cancelsOf(other));
        } finally {
            // Closing in finally keeps a failed assertion from leaving the consumer attached to
            // the topic.
            listener.close();
        }
    }

    @Test
    void allProductsSyncRegistersInnerSupplierProductsPageByPage() throws Exception {
        // The category id is base, the value product() writes into category_id, so every product
        // in this test falls under CAT<base>.
        jdbc.update("INSERT INTO category (id, category_code, name) VALUES (?, ?, 'cold')", base, "CAT" + base);
        long a = product("P-A" + base, 1);
        long b = product("P-B" + base, 1);
        // the first page has nothing to send: a product of an outer supplier and one already linked
        long outer = product("P-O" + base, 0);
        // product() both creates P-L and returns its id for this update, which gives the product
        // an existing third code.
        jdbc.update("UPDATE merchant_product SET third_merchant_product_code = 'EMG-OLD' WHERE id = ?", product("P-L" + base, 1));

        runJob("eclpSyncAllProductJob", "1,2");
        await(() -> thirdCode(a) != null && thirdCode(b) != null);

        // The goods registration is found by decoding param_json from the recorded request params
        // and matching isvGoodsNo to product a's code.
        JSONObject goods = STAND_IN.received("/eclp/routerjson").stream().map(j -> JSON.parseObject(j.getJSONObject("params").getString("param_json")))
                .filter(p -> ("P-A" + base).equals(p.getString("isvGoodsNo"))).findFirst().orElseThrow();
        assertEquals("CAT" + base, goods.getString("thirdCategoryNo"));
        // The third code written back is the goodsNo that ECLP answered, which is expected to
        // start with EMG.
        assertTrue(thirdCode(a).startsWith("EMG"));
        assertNull(thirdCode(outer));
    }

    @Test
    void stockSyncPagesTheWarehouseStockIntoTheStoreStock() throws Exception {
        long a = product("S-A" + base, 1);
        long b = product("S-B" + base, 1);
        // Each product's third code is EMS followed by its own id, matching the goodsNo values in
        // the stock list below.
        jdbc.update("UPDATE merchant_product SET third_merchant_product_code = CONCAT('EMS', id) WHERE id IN (?, ?)", a, b);
        // Besides the two products, the list holds an EMS0 entry that no product has and a second
        // entry for a with stockType "2" and 99 units. Since a is expected to end at 7, that
        // second entry must not replace the first.
        post("/eclp/_stock", JSON.toJSONString(List.of(Map.of("goodsNo", "EMS" + a, "usableNum", 7), Map.of("goodsNo", "EMS" + b, "usableNum", 4),
                Map.of("goodsNo", "EMS0", "usableNum", 0), Map.of("goodsNo", "EMS" + a, "usableNum", 99, "stockType", "2"))));

        runJob("eclpSyncStockJob", "1,1");
        await(() -> stock(a) != null && stock(b) != null);

        // compareTo is used so that a stored decimal with a different scale still equals 7.
        assertEquals(0, new BigDecimal("7").compareTo(stock(a)));
        assertEquals(0, new BigDecimal("4").compareTo(stock(b)));
    }

    @Test
    void productMessageSendsThoseProductsToTheWarehouse() throws Exception {
        // The category id base + 1 differs from the base that product() writes, so the update
        // below moves both products into this category.
        jdbc.update("INSERT INTO category (id, category_code, name) VALUES (?, ?, 'cold')", base + 1, "CAT" + base);
        long mp = product("M-A" + base, 1);
        long mp2 = product("M-B" + base, 1);
        jdbc.update("UPDATE merchant_product SET category_id = ? WHERE id IN (?, ?)", base + 1, mp, mp2);

        // ids holds the two product ids as a bracketed list inside a string; the consumer is
        // expected to link both products to ECLP codes.
        send("search_cache_update", Map.of("ids", "[" + mp + "," + mp2 + "]"));

        await(() -> thirdCode(mp) != null && thirdCode(mp2) != null);
    }

    @Test
    void returnAwaitingAuditMessageCancelsTheWarehouseOrder() throws Exception {
        String code = pushedOrder("JDM" + base, 1);
        long returnId = afterSale(code, "RM" + base);

        // companyId 1 and the return code identify the after-sale whose awaiting-audit status
        // leads to the cancel.
        send("return_status_change", Map.of("companyId", 1, "returnCode", "RM" + base));

        await(() -> "京东仓出货单取消成功".equals(serviceDesc(returnId)));
    }

    @Test
    void nodeTimeMessageUpdatesThePackageOrTheReissuedPackage() throws Exception {
        String code = "JDN" + base;
        // P2 exists both as a package and as a reissued package, while P1 exists only as a
        // package.
        jdbc.update("INSERT INTO so_package (order_code, package_code) VALUES (?, 'P1')", code);
        jdbc.update("INSERT INTO so_package (order_code, package_code) VALUES (?, 'P2')", code);
        jdbc.update("INSERT INTO so_package_reissue (order_code, package_code) VALUES (?, 'P2')", code);

        // P1 gets a sign time and P2 a collection time; the checks below compare both timestamps
        // as literal strings.
        send("oms_to_dataex_node_time_update", Map.of("orderCode", code, "packageCode", "P1", "signTime", "2024-05-02 10:00:00"));
        send("oms_to_dataex_node_time_update", Map.of("orderCode", code, "packageCode", "P2", "collectionTime", "2024-05-01 09:00:00"));

        await(() -> count("SELECT COUNT(*) FROM so_package WHERE order_code = ? AND sign_time = '2024-05-02 10:00:00'", code) == 1
                && count("SELECT COUNT(*) FROM so_package_reissue WHERE order_code = ? AND collection_time = '2024-05-01 09:00:00'", code) == 1);
        // a reissued package's times go to the reissue only
        assertEquals(0, count("SELECT COUNT(*) FROM so_package WHERE order_code = ? AND collection_time IS NOT NULL", code));
    }

    private static void send(String topic, Object message) throws Exception {
        ProducerConfig config = new ProducerConfig();
        // A producer is created for the topic on each call and closed in finally, even when
        // sending throws.
        Producer producer = ProducerFactoryImpl.getInstance().createProducer(Destination.topic(topic), config);
        try {
            producer.sendMessage(message, ProtocolType.JSON);
        } finally {
            producer.close();
        }
    }

    private static JSONObject post(String path, String body) throws Exception {
        // Requests go straight to the server on STAND_IN's port. routerjson paths are sent
        // form-encoded, which is why callers URL-encode param_json; all other paths are sent as
        // JSON. The reply body is parsed as one JSON object.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + STAND_IN.port() + path))
                .header("Content-Type", path.contains("routerjson") ? "application/x-www-form-urlencoded" : "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    private long order(String code, int status) {
        jdbc.update("INSERT INTO so (order_code, order_status, sys_source, good_receiver_name, good_receiver_mobile, good_receiver_province,"
                + " good_receiver_city, good_receiver_area, good_receiver_address) VALUES (?, ?, '110001', 'Li', '13800000000', 'P', 'C', 'A', 'road 1')",
                code, status);
        // count() reads the id column here, because it simply returns one Long from any query.
        return count("SELECT id FROM so WHERE order_code = ?", code);
    }

    private long item(String orderCode, String goods, int num, int innerSupplier) {
        jdbc.update("INSERT INTO so_item (order_code, code, product_item_num, is_inner_supplier) VALUES (?, ?, ?, ?)", orderCode, goods, num, innerSupplier);
        // Returns the newest line of the order, which callers take to be the one just inserted.
        return count("SELECT MAX(id) FROM so_item WHERE order_code = ?", orderCode);
    }

    /** An order to be shipped of one line, pushed to ECLP. */
    private String pushedOrder(String code, int innerSupplier) throws Exception {
        order(code, 1032);
        item(code, "G" + code, 1, innerSupplier);
        // The push must finish before returning, because the cancel and pick steps need the
        // out_send_code it saves.
        long push = addSyncData("eclpDelivery", code, "{\"orderCode\":\"" + code + "\"}");
        runJob("eclpDeliveryJob");
        await(() -> rowStatus(push) == 1);
        return code;
    }

    /** A refund-only after-sale of the order awaiting audit. */
    private long afterSale(String orderCode, String returnCode) {
        jdbc.update("INSERT INTO so_return (return_code, order_code, type, return_status) VALUES (?, ?, 1, 4010)", returnCode, orderCode);
        return count("SELECT id FROM so_return WHERE return_code = ?", returnCode);
    }

    private long product(String code, int innerSupplier) {
        jdbc.update("INSERT INTO merchant_product (code, chinese_name, barcode, category_id, brand_name, gross_weight, is_inner_supplier)"
                + " VALUES (?, 'drug', ?, ?, 'brand', 0.2, ?)", code, "69" + code, base, innerSupplier);
        return count("SELECT MAX(id) FROM merchant_product WHERE code = ?", code);
    }

    private JSONObject sentOrder(String orderCode) {
        // Keeps only addOrder calls, decodes each param_json and matches salesPlatformOrderNo;
        // exactly one send per order is required.
        List<JSONObject> sent = STAND_IN.received("/eclp/routerjson").stream()
                .filter(j -> "eclp.order.addOrder".equals(j.getJSONObject("params").getString("method")))
                .map(j -> JSON.parseObject(j.getJSONObject("params").getString("param_json")))
                .filter(p -> orderCode.equals(p.getString("salesPlatformOrderNo"))).collect(Collectors.toList());
        assertEquals(1, sent.size());
        // eclpSoNo is not part of the sent payload, so it is added from so.out_send_code for the
        // caller.
        sent.get(0).put("eclpSoNo", outSendCode(orderCode));
        return sent.get(0);
    }

    private long cancelsOf(String orderCode) {
        String eclpSoNo = outSendCode(orderCode);
        // Callers pass orders that were already pushed, because a null out_send_code would make
        // the contains call below throw.
        return STAND_IN.received("/eclp/routerjson").stream()
                .filter(j -> "eclp.order.cancelOrder".equals(j.getJSONObject("params").getString("method")))
                .filter(j -> j.getJSONObject("params").getString("param_json").contains(eclpSoNo)).count();
    }

    private long count(String sql, Object arg) {
        // Serves any single-value numeric query, not only counts; queryForObject expects exactly
        // one row.
        return jdbc.queryForObject(sql, Long.class, arg);
    }

    private String outSendCode(String orderCode) {
        return jdbc.queryForObject("SELECT out_send_code FROM so WHERE order_code = ?", String.class, orderCode);
    }

    private String serviceDesc(long returnId) {
        return jdbc.queryForObject("SELECT service_desc FROM so_return WHERE id = ?", String.class, returnId);
    }

    private String thirdCode(long mpId) {
        return jdbc.queryForObject("SELECT third_merchant_product_code FROM merchant_product WHERE id = ?", String.class, mpId);
    }

    private BigDecimal stock(long mpId) {
        List<BigDecimal> stock = jdbc.queryForList("SELECT virtual_available_stock_num FROM store_stock WHERE merchant_product_id = ?", BigDecimal.class, mpId);
        // Returns null while the product has no store_stock row, so the await conditions stay
        // false until the job writes one.
        return stock.isEmpty() ? null : stock.get(0);
    }
}
