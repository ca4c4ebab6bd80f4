/*
 * Checks the CKERP push jobs for orders, refunds and return-and-refunds. Each test seeds a store,
 * products and an order or after-sale through the helpers, adds a sync_data row keyed by the code,
 * runs the job and waits on that row. It then reads what STAND_IN recorded at /ckerp/orderPush or
 * /ckerp/refundPush, and the sync_flag written back. Order pushes are recorded as JSON arrays of
 * orders matched by orderNumber, and refund pushes as single objects matched by afterOrderNumber.
 * The expected amounts encode the rules under test: totals net of returned units, coupon shares
 * prorated to the kept units, and lines of one product merged.
 */
package com.calvatro.dataex.job.jzt.ckerp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CkerpPushJobsTest extends DataexTestBase {

    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    @Test
    void orderPushSendsAmountsNetOfReturnsAndSkipsGrayOrders() throws Exception {
        // The store id is base, which is the store_id that order() writes; the store's
        // not_rx_order_flag is expected back as orderFlag.
        jdbc.update("INSERT INTO store (id, store_name, not_rx_order_flag) VALUES (?, 'ck store', 'CKSTORE')", base);
        long mpA = product("SKU-A");
        long mpB = product("SKU-B");
        String code = "CK" + base;
        order(code);
        // Line A is 3 units at 12.00, and line B below is 1 unit at 8.00.
        long itemA = item(code, mpA, "3", "12.00");
        item(code, mpB, "1", "8.00");
        // platform 1.00 and seller 2.00 on line A, of which one of three units came back
        jdbc.update("INSERT INTO so_share_amount (order_code, so_item_id, third_share_amount_coupon, seller_amount_share_coupon) VALUES (?, ?, 1.00, 2.00)", code, itemA);
        // One of line A's three units is returned, leaving 2 units worth 24.00.
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id, store_mp_id, return_product_item_num) VALUES (?, ?, ?, 1)", base, itemA, mpA);
        // an order the gray-release log holds is not this (prod) process's
        String gray = "CKG" + base;
        order(gray);
        jdbc.update("INSERT INTO environment_gray_log (data_code, type, namespace) VALUES (?, 1, 'gray')", gray);
        long grayRow = syncData("ckerpB2COrderPushJob", gray);
        long row = syncData("ckerpB2COrderPushJob", code);

        runJob("ckerpB2COrderPushJob");
        await(() -> rowStatus(row) == 1);

        JSONObject pushed = pushedOrder(code);
        assertEquals("CKSTORE", pushed.getString("orderFlag"));
        // 24.00 for line A plus 8.00 for line B.
        assertEquals(new BigDecimal("32.00"), pushed.getBigDecimal("itemTotalAmount"));
        // The 1.00 platform share is scaled to the 2 kept units of 3: 1.00 × 2 / 3 = 0.67.
        // Likewise the seller share gives 2.00 × 2 / 3 = 1.33 below.
        assertEquals(new BigDecimal("0.67"), pushed.getBigDecimal("platformDiscountAmount"));
        assertEquals(new BigDecimal("1.33"), pushed.getBigDecimal("merchantDiscountAmount"));
        // 32.00 of items plus the 5.00 delivery fee that order() sets, less 0.67 and 1.33, gives
        // 35.00.
        assertEquals(new BigDecimal("35.00"), pushed.getBigDecimal("userPayAmount"));
        // Each list element is turned into a JSONObject through JSON.toJSON before its fields are
        // read.
        JSONObject lineA = pushed.getJSONArray("orderItemList").stream().map(o -> (JSONObject) JSON.toJSON(o))
                .filter(o -> "SKU-A".equals(o.getString("pharmacyOuterSku"))).findFirst().orElseThrow();
        assertEquals(0, new BigDecimal("2").compareTo(lineA.getBigDecimal("itemQuantity")));
        assertEquals(new BigDecimal("24.00"), lineA.getBigDecimal("itemTotalPrice"));
        assertEquals(1, syncFlag("so", "order_code", code));
        // The pushed SKU is also written back onto the order line.
        assertEquals("SKU-A", jdbc.queryForObject("SELECT third_merchant_product_code FROM so_item WHERE id = ?", String.class, itemA));

        // The gray order's row is expected to stay at status 0 with nothing pushed for it.
        assertEquals(0, rowStatus(grayRow));
        assertTrue(pushedOrders(gray).isEmpty());
    }

    @Test
    void orderPushMergesTheLinesOfOneProductWithAllTheirShares() throws Exception {
        jdbc.update("INSERT INTO store (id, store_name) VALUES (?, 'ck store')", base);
        long mp = product("SKU-M");
        String code = "CKM" + base;
        order(code);
        // Switches the order to sys_source 210005, the channel whose share fields the next loop
        // fills.
        jdbc.update("UPDATE so SET sys_source = '210005' WHERE order_code = ?", code);
        // a Meituan order: each line's privilege share and insured pay amount come from its share row
        for (String[] share : new String[][] {{"0.50", "0.20"}, {"0.30", "0.10"}}) {
            // Each pass inserts a 1-unit line of the same product at 10.00, together with its
            // share row: 0.50/0.20 in the first pass and 0.30/0.10 in the second.
            jdbc.update("INSERT INTO so_share_amount (order_code, so_item_id, third_privilege_share_amount, platform_goods_reduced_amount) VALUES (?, ?, ?, ?)",
                    code, item(code, mp, "1", "10.00"), share[0], share[1]);
        }
        // Sets both lines' product_item_amount to 9.00; the expected total below is built from
        // these amounts, not from the 10.00 price.
        jdbc.update("UPDATE so_item SET product_item_amount = 9.00 WHERE order_code = ?", code);
        long row = syncData("ckerpB2COrderPushJob", code);

        runJob("ckerpB2COrderPushJob");
        await(() -> rowStatus(row) == 1);

        JSONArray lines = pushedOrder(code).getJSONArray("orderItemList");
        assertEquals(1, lines.size());
        // 9.00 + 9.00, plus the 0.80 privilege shares, plus the 0.30 insured amounts, gives 19.10.
        assertEquals(new BigDecimal("19.10"), lines.getJSONObject(0).getBigDecimal("itemTotalPrice"));
        // 0.50 + 0.30 here, and 0.20 + 0.10 below, each summed across the merged lines.
        assertEquals(new BigDecimal("0.80"), lines.getJSONObject(0).getBigDecimal("thirdPrivilegeShareAmount"));
        assertEquals(new BigDecimal("0.30"), lines.getJSONObject(0).getBigDecimal("itemInsuredPayAmount"));
    }

    @Test
    void orderRefusedByTheErpLeavesAnErrorAndCountsAFailure() throws Exception {
        jdbc.update("INSERT INTO store (id, store_name) VALUES (?, 'ck store')", base);
        String code = "CKR" + base;
        order(code);
        // A product without a third code yields a line with no pharmacyOuterSku, which is expected
        // to make the ERP refuse the order.
        item(code, product(null), "1", "5.00");
        long row = syncData("ckerpB2COrderPushJob", code);

        runJob("ckerpB2COrderPushJob");
        await(() -> rowFailTime(row) == 1);

        // The order is still sent exactly once; the refusal comes back in the reply.
        assertEquals(1, pushedOrders(code).size());
        String error = jdbc.queryForObject("SELECT error_msg FROM sync_data WHERE id = ?", String.class, row);
        assertTrue(error.contains("pharmacyOuterSku missing"), error);
        List<String> remarks = jdbc.queryForList("SELECT error_remark FROM so_error WHERE order_code = ?", String.class, code);
        assertTrue(remarks.stream().anyMatch(r -> r.contains("pharmacyOuterSku missing")), remarks.toString());
        // A refused order is expected to end with sync_flag 5.
        assertEquals(5, syncFlag("so", "order_code", code));
        // After the checks, sets the row to status 2, the value EclpJobsTest expects once a row is
        // given up.
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", row);
    }

    @Test
    void refundPushMarksTheReturnSentOrRefused() throws Exception {
        // The ok after-sale's product has a third code; the refused one's has none, so its item
        // lacks pharmacyOuterSku.
        String ok = afterSale("RF" + base, "SKU-R");
        String refused = afterSale("RFX" + base, null);
        long refusedRow = syncData("ckerpB2CRefundPush", refused);
        long row = syncData("ckerpB2CRefundPush", ok);

        runJob("ckerpB2CRefundPushJob");
        // Both rows are expected to reach status 1; the refusal shows only in so_return.sync_flag,
        // which is 1 when sent and 2 when refused.
        await(() -> rowStatus(row) == 1 && rowStatus(refusedRow) == 1);

        JSONObject sent = received("/ckerp/refundPush", ok);
        // processType is 0 for a refund push, and the next test expects 1 for a return-and-refund
        // push.
        assertEquals(0, sent.getIntValue("processType"));
        assertEquals("SKU-R", sent.getJSONArray("itemList").getJSONObject(0).getString("pharmacyOuterSku"));
        assertEquals(1, syncFlag("so_return", "return_code", ok));
        assertEquals(2, syncFlag("so_return", "return_code", refused));
    }

    @Test
    void returnAndRefundPushSendsTheReturnWithItsCourier() throws Exception {
        String code = afterSale("RR" + base, "SKU-RR");
        long row = syncData("ckerpB2CReturnAndRefundPush", code);

        runJob("ckerpB2CReturnAndRefundPushJob");
        await(() -> rowStatus(row) == 1);

        JSONObject sent = received("/ckerp/refundPush", code);
        assertEquals(1, sent.getIntValue("processType"));
        // firstComplaint is expected to come from the return's return_reason, and expressName from
        // logistics_company, as afterSale inserts them.
        assertEquals("broken", sent.getString("firstComplaint"));
        assertEquals("SF", sent.getJSONArray("itemList").getJSONObject(0).getString("expressName"));
        assertEquals(1, syncFlag("so_return", "return_code", code));
    }

    private long product(String thirdCode) {
        // The code is MP plus nanoTime so that repeated calls within one test stay distinct; a
        // null thirdCode leaves the product without a third code.
        jdbc.update("INSERT INTO merchant_product (code, chinese_name, third_merchant_product_code) VALUES (?, 'drug', ?)",
                "MP" + System.nanoTime(), thirdCode);
        return jdbc.queryForObject("SELECT MAX(id) FROM merchant_product", Long.class);
    }

    private void order(String code) {
        jdbc.update("INSERT INTO so (order_code, sys_source, store_id, store_name, is_rx, sync_flag, order_create_time, good_receiver_name,"
                + " good_receiver_address, good_receiver_mobile, original_delivery_fee) VALUES (?, '110001', ?, 'ck store', 0, 0, NOW(), 'Li',"
                + " 'road 1', '13800000000', 5.00)", code, base);
    }

    private long item(String orderCode, long mpId, String num, String price) {
        jdbc.update("INSERT INTO so_item (order_code, store_mp_id, product_cname, product_item_num, product_price_original, product_price_sale)"
                + " VALUES (?, ?, 'drug', ?, ?, ?)", orderCode, mpId, num, price, price);
        // Returns the newest line id of the order, which share and return rows then point at.
        return jdbc.queryForObject("SELECT MAX(id) FROM so_item WHERE order_code = ?", Long.class, orderCode);
    }

    /** An after-sale order of one line (2 units) of a pushed order; answers its code. */
    private String afterSale(String returnCode, String thirdCode) {
        // Each after-sale gets its own order, coded O plus the return code; for example, RF<base>
        // gets the order ORF<base>.
        String orderCode = "O" + returnCode;
        order(orderCode);
        long mpId = product(thirdCode);
        long itemId = item(orderCode, mpId, "2", "9.00");
        jdbc.update("INSERT INTO so_return (return_code, order_code, return_reason, service_return_reason, logistics_company_id, logistics_company)"
                + " VALUES (?, ?, 'broken', 'checked', 7, 'SF')", returnCode, orderCode);
        long returnId = jdbc.queryForObject("SELECT id FROM so_return WHERE return_code = ?", Long.class, returnCode);
        // All 2 units of the line are returned.
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id, store_mp_id, return_product_item_num) VALUES (?, ?, ?, 2)", returnId, itemId, mpId);
        return returnCode;
    }

    private long syncData(String operation, String code) {
        // Operations whose name contains Refund, such as ckerpB2CRefundPush and
        // ckerpB2CReturnAndRefundPush, carry refCode; the rest carry orderCode. For example,
        // RF<base> gives {"refCode":"RF<base>","refid":1}.
        String ext = operation.contains("Refund") ? "{\"refCode\":\"" + code + "\",\"refid\":1}" : "{\"orderCode\":\"" + code + "\",\"refid\":1}";
        return addSyncData(operation, code, ext);
    }

    private int syncFlag(String table, String column, String code) {
        // The table and column names are concatenated into the SQL; the callers pass only fixed
        // names.
        return jdbc.queryForObject("SELECT sync_flag FROM " + table + " WHERE " + column + " = ?", Integer.class, code);
    }

    private List<JSONObject> pushedOrders(String code) {
        return STAND_IN.received("/ckerp/orderPush").stream().flatMap(j -> JSON.parseArray(j.getString("body"), JSONObject.class).stream())
                .filter(o -> code.equals(o.getString("orderNumber"))).collect(Collectors.toList());
    }

    private JSONObject pushedOrder(String code) {
        // Requires exactly one push of the code, whereas pushedOrders may return none, as it does
        // for the gray order.
        List<JSONObject> orders = pushedOrders(code);
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    private JSONObject received(String path, String returnCode) {
        // orElseThrow fails the test when nothing with that afterOrderNumber was recorded at the
        // path.
        return STAND_IN.received(path).stream().map(j -> JSON.parseObject(j.getString("body")))
                .filter(b -> returnCode.equals(b.getString("afterOrderNumber"))).findFirst().orElseThrow();
    }
}
