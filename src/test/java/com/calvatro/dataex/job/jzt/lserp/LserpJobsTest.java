/*
 * Runs the ERP order-push, refund-push, return-state-pull and subscription jobs end to end and
 * checks the requests the STAND_IN server recorded and the flags written back. Orders all belong
 * to the store whose id is base, and its jzyd_pharmacy_id becomes the StoreId of the pushed order.
 * Each test builds orders, items, returns, share amounts or a prescription through jdbc, queues
 * the work with syncData or addSyncData, runs the job by name and awaits the sync_data row or the
 * return's result. Sent bodies are parsed from STAND_IN.received and matched on OrderId, and
 * amounts are compared by value with assertAmount.
 */
package com.calvatro.dataex.job.jzt.lserp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class LserpJobsTest extends DataexTestBase {

    /**
     * NanoTime modulo one billion, times ten, used in every code and as the store id, so rows of
     * other runs do not match.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    @Test
    void orderPushSendsTheUnreturnedPartWithItsPrescriptionAndTakesTheOrder() throws Exception {
        store();
        String code = "LS" + base;
        order(code);
        long itemA = item(code, product("CH-A"), "3", "10.00");
        item(code, product("CH-B"), "1", "8.00");
        // platform 1.50 and shop 3.00 on line A, of which one of three units came back
        jdbc.update("INSERT INTO so_share_amount (order_code, so_item_id, third_share_amount_coupon, seller_amount_share_coupon) VALUES (?, ?, 1.50, 3.00)", code, itemA);
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id, return_product_item_num) VALUES (?, ?, 1)", base, itemA);
        jdbc.update("INSERT INTO so_order_rx (order_code, prescription_url, patient_name, patient_age) VALUES (?, 'rx/1.png', 'Wang', 40)", code);
        long row = syncData("lserpO2OOrderPushJob", "orderCode", code);

        runJob("lserpO2OOrderPushJob");
        await(() -> rowStatus(row) == 1);

        JSONObject pushed = received("/lserp/orderPush", code);
        assertEquals("LS-STORE" + base, pushed.getString("StoreId"));
        assertEquals("Meituan", pushed.getString("OrderSource"));
        assertEquals(1, pushed.getIntValue("PayState"));
        // 2 × 10.00 kept on line A plus 8.00 on line B gives 28.00.
        assertAmount("28.00", pushed.getBigDecimal("OrderAmount"));
        // The shares are cut to the two of three units kept: 1.50 × 2/3 = 1.00 platform and 3.00 ×
        // 2/3 = 2.00 shop.
        assertAmount("1.00", pushed.getBigDecimal("PlatDisAmt"));
        assertAmount("2.00", pushed.getBigDecimal("ShopDisAmt"));
        // 28.00 − 1.00 − 2.00 + 6.00 delivery fee = 31.00.
        assertAmount("31.00", pushed.getBigDecimal("PaidAmt"));
        JSONObject lineA = pushed.getJSONArray("Goods").getJSONObject(0);
        assertEquals("CH-A", lineA.getString("GoodId"));
        assertAmount("2", lineA.getBigDecimal("Count"));
        assertAmount("20.00", lineA.getBigDecimal("Amount"));
        // The 6.00 order delivery fee is carried on the first goods line.
        assertAmount("6.00", lineA.getBigDecimal("Haulage"));
        assertEquals(1, pushed.getIntValue("IsHavePres"));
        // The path rx/1.png arrives URL-encoded, its slash as %2F.
        assertTrue(pushed.getString("PresUrl").endsWith("rx%2F1.png"), pushed.getString("PresUrl"));
        assertEquals(2, pushed.getJSONObject("Pres").getIntValue("PresType"));
        assertEquals(1, jdbc.queryForObject("SELECT sync_flag FROM so WHERE order_code = ?", Integer.class, code));
    }

    @Test
    void orderRefusedByTheErpCountsAFailureWithItsMessage() throws Exception {
        store();
        String code = "LSX" + base;
        order(code);
        // product(null) leaves the chain code null, so the line has no GoodId and the server
        // answers with an error.
        item(code, product(null), "1", "5.00");
        long row = syncData("lserpO2OOrderPushJob", "orderCode", code);

        runJob("lserpO2OOrderPushJob");
        await(() -> rowFailTime(row) == 1);

        String error = jdbc.queryForObject("SELECT error_msg FROM sync_data WHERE id = ?", String.class, row);
        assertTrue(error.contains("GoodId missing"), error);
        // A refusal sets the order's sync_flag to 5 and keeps the message in the row's error_msg.
        assertEquals(5, jdbc.queryForObject("SELECT sync_flag FROM so WHERE order_code = ?", Integer.class, code));
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", row);
    }

    @Test
    void refundPushAddsTheFreightAndFallsBackToTheOrdersContact() throws Exception {
        String code = afterSale("LR" + base, null);
        long row = syncData("lserpO2ORefundPush", "refCode", code);

        runJob("lserpO2ORefundPushJob");
        await(() -> rowStatus(row) == 1);

        JSONObject sent = received("/lserp/refundPush", code);
        assertEquals("退款", sent.getString("ServiceType"));
        // Applied 18.00 plus freight 2.00 gives 20.00; refunded 15.00 plus freight 2.00 gives
        // 17.00.
        assertAmount("20.00", sent.getBigDecimal("ServiceAmt"));
        assertAmount("17.00", sent.getBigDecimal("RefundAmt"));
        assertEquals("Zhao", sent.getString("MemName"));
        assertEquals("13800000000", sent.getString("MemMobile"));
        assertEquals("CH-R", sent.getJSONArray("Goods").getJSONObject(0).getString("GoodId"));
        // sync_flag2 goes from the 0 that afterSale stores for a null push source to 1.
        assertEquals(1, syncFlag2(code));
    }

    @Test
    void returnAndRefundPushMarksTheReturnPushed() throws Exception {
        String code = afterSale("LRR" + base, null);
        long row = syncData("lserpO2OReturnAndRefundPush", "refCode", code);

        runJob("lserpO2OReturnAndRefundPendPushJob");
        await(() -> rowStatus(row) == 1);

        // Same request path as the refund push, told apart only by ServiceType.
        assertEquals("退货退款", received("/lserp/refundPush", code).getString("ServiceType"));
        assertEquals(1, syncFlag2(code));
    }

    @Test
    void returnStatePullChecksPassedAndFailedGoodsAndPassesOverPendingOnes() throws Exception {
        // the pending one first: it must not hold up the others
        String pending = afterSale("LPP" + base, 2);
        String passed = afterSale("LPA" + base, 2);
        String failed = afterSale("LPF" + base, 2);
        state(pending, "1");
        state(passed, "2");
        state(failed, "3");

        runJob("O2OOrderPullJob");
        // Only the failed return is awaited; the passed and pending ones are checked after it.
        await(() -> inspection(failed) != null);

        assertEquals(1, inspection(passed));
        // A passed check raises actual_return_amount from the 15.00 refunded to the 18.00 applied.
        assertAmount("18.00", jdbc.queryForObject("SELECT actual_return_amount FROM so_return WHERE return_code = ?", BigDecimal.class, passed));
        assertEquals(0, inspection(failed));
        assertNull(inspection(pending));
        // The pending return keeps a NULL result, yet a state request for it was still sent.
        assertTrue(received("/lserp/orderPullState").stream().anyMatch(b -> pending.equals(b.getString("OrderId"))));
    }

    @Test
    void priceSyncPostsItsSubscriptionToTheErpAndFailsTheRowItRefuses() throws Exception {
        String pkg = "LPK" + base;
        // This row carries the waybill code and company; the refused one, built by syncData, has
        // only packageCode and refid.
        long row = addSyncData("mdtAfterSale", pkg, "{\"packageCode\":\"" + pkg + "\",\"code\":\"SF" + base + "\",\"deliveryCompanyId\":\"shunfeng\"}");
        // a package without its waybill number
        long refused = syncData("mdtAfterSale", "packageCode", "LPN" + base);

        runJob("O2OPriceSyncJob");
        await(() -> rowStatus(row) == 1 && rowFailTime(refused) == 1);
        assertEquals(0, rowStatus(refused));
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", refused);

        // The subscription is a form post: its params hold schema and a JSON param string, matched
        // here on the package code.
        JSONObject form = STAND_IN.received("/lserp/subscribe").stream().map(j -> j.getJSONObject("params"))
                .filter(p -> p.getString("param").contains(pkg)).findFirst().orElseThrow();
        assertEquals("json", form.getString("schema"));
        JSONObject param = JSON.parseObject(form.getString("param"));
        assertEquals("lserp-key", param.getString("key"));
        assertTrue(param.getJSONObject("parameters").getString("callbackurl").endsWith("?packageCode=" + pkg));
    }

    private void store() {
        // INSERT IGNORE lets each test and every afterSale call insert the same id base without a
        // duplicate-key error.
        jdbc.update("INSERT IGNORE INTO store (id, store_name, jzyd_pharmacy_id) VALUES (?, 'ls store', ?)", base, "LS-STORE" + base);
    }

    private long product(String chainCode) {
        // The new product is read back as the table's highest id; a null chainCode is the case the
        // refusal test needs.
        jdbc.update("INSERT INTO merchant_product (code, chinese_name, chain_code, medical_product_type) VALUES (?, 'drug', ?, 1)",
                "MP" + System.nanoTime(), chainCode);
        return jdbc.queryForObject("SELECT MAX(id) FROM merchant_product", Long.class);
    }

    private void order(String code) {
        jdbc.update("INSERT INTO so (order_code, sys_source, store_id, sync_flag, order_create_time, order_payment_status, good_receiver_name,"
                + " good_receiver_mobile, good_receiver_province, good_receiver_city, good_receiver_area, good_receiver_address, self_picker_name,"
                + " order_amount, order_delivery_fee) VALUES (?, '210003', ?, 0, NOW(), 1, 'Li', '13800000000', 'P', 'C', 'A', 'road 1', 'Zhao', 40.00, 6.00)",
                code, base);
    }

    private long item(String orderCode, long mpId, String num, String price) {
        // Quantity and price are passed as strings, and the price is stored as both original and
        // sale price.
        jdbc.update("INSERT INTO so_item (order_code, store_mp_id, product_cname, product_item_num, product_price_original, product_price_sale)"
                + " VALUES (?, ?, 'drug', ?, ?, ?)", orderCode, mpId, num, price, price);
        return jdbc.queryForObject("SELECT MAX(id) FROM so_item WHERE order_code = ?", Long.class, orderCode);
    }

    /** A return of one line of an order of the store, applied 18.00, refunded 15.00, freight 2.00. */
    private String afterSale(String returnCode, Integer pushSource) {
        store();
        String orderCode = "O" + returnCode;
        order(orderCode);
        long mpId = product("CH-R");
        long itemId = item(orderCode, mpId, "2", "9.00");
        // A null pushSource stores sync_flag2 0, any other value 1; the pull test passes 2, the
        // push tests null.
        jdbc.update("INSERT INTO so_return (return_code, order_code, store_id, freight, apply_return_amount, actual_return_amount, push_source, sync_flag2)"
                + " VALUES (?, ?, ?, 2.00, 18.00, 15.00, ?, ?)", returnCode, orderCode, base, pushSource, pushSource == null ? 0 : 1);
        long returnId = jdbc.queryForObject("SELECT id FROM so_return WHERE return_code = ?", Long.class, returnCode);
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id, store_mp_id, return_product_item_num, product_price_sale, actual_return_amount)"
                + " VALUES (?, ?, ?, 2, 9.00, 15.00)", returnId, itemId, mpId);
        return returnCode;
    }

    private void state(String returnCode, String state) {
        Map<String, Object> form = new HashMap<>();
        form.put("OrderId", returnCode);
        form.put("State", state);
        // Form post of OrderId and State to the server's _state path, made before the pull job
        // runs.
        HttpUtil.post("http://127.0.0.1:" + STAND_IN.port() + "/lserp/_state", form);
    }

    private long syncData(String operation, String key, String code) {
        // The JSON holds the code under the given key plus refid 1, and the code is also passed to
        // addSyncData as its second argument.
        return addSyncData(operation, code, "{\"" + key + "\":\"" + code + "\",\"refid\":1}");
    }

    private int syncFlag2(String returnCode) {
        return jdbc.queryForObject("SELECT sync_flag2 FROM so_return WHERE return_code = ?", Integer.class, returnCode);
    }

    private Integer inspection(String returnCode) {
        // Integer, not int, so a return with no result yet reads as null.
        return jdbc.queryForObject("SELECT inspection_result FROM so_return WHERE return_code = ?", Integer.class, returnCode);
    }

    private List<JSONObject> received(String path) {
        return STAND_IN.received(path).stream().map(j -> JSON.parseObject(j.getString("body"))).collect(Collectors.toList());
    }

    private JSONObject received(String path, String orderId) {
        // orElseThrow fails the test when no request with that OrderId was recorded.
        return received(path).stream().filter(b -> orderId.equals(b.getString("OrderId"))).findFirst().orElseThrow();
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so "2" matches a Count of 2.00 and "28.00" matches 28.
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " != " + actual);
    }
}
