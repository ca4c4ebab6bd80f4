/*
 * Checks each mdt job end to end against the shared database and the HTTP server reached through
 * STAND_IN. Every test follows one path: insert orders or after-sales, queue a sync_data row under
 * the job's operation name, run the job, and poll until the row's status or fail time changes. It
 * then reads the JSON bodies recorded for an API path, picks them by order, return or package
 * code, and checks the mapped fields and the sync_flag written back. Codes carry a per-instance
 * suffix, so rows from earlier runs in the same database do not match the filters.
 */
package com.calvatro.dataex.job.jzt.mdt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MdtJobsTest extends DataexTestBase {

    /**
     * Prefix of every mdt endpoint the order and refund jobs post to; the subscription jobs post
     * to /mdt/subscribe instead.
     */
    private static final String API = "/mdt/mdt-layer-api/api/mid";

    /**
     * Unique suffix for codes and ids: the nano time cut to nine digits, then times ten, so
     * 123456789 gives 1234567890.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    @Test
    void orderPushSendsTheOrderNetOfItsReturnsAndMarksItSynced() throws Exception {
        String code = "MDT" + base;
        long itemId = order(code, "MDTSTORE", 1031, "3", "12.50");
        // the platform's 1.00 coupon on the line, of which one of three units came back
        jdbc.update("INSERT INTO so_coupon_item (order_code, so_item_id, theme_type, actual_share_amount, platform_share_amount, seller_share_amount)"
                + " VALUES (?, ?, 1, 1.00, 1.00, 0)", code, itemId);
        // The return row uses base as its return id and takes back one of the three units, which
        // brings nums down to 2.
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id, order_code, return_product_item_num) VALUES (?, ?, ?, 1)", base, itemId, code);
        long row = addSyncData("mdtOrderPush", code, "{\"orderCode\":\"" + code + "\"}");

        runJob("mdtOrderPushJob");
        // The push is asynchronous, so the test polls the queued row until its status becomes 1
        // before reading what was received.
        await(() -> rowStatus(row) == 1);

        JSONObject pushed = received(API + "/orders/create", "orderCode", code).get(0);
        assertEquals("MDTSTORE", pushed.getString("merchantId"));
        assertEquals(new BigDecimal("25.00"), pushed.getBigDecimal("orderAmount"));
        assertEquals(new BigDecimal("0.67"), pushed.getBigDecimal("platformAmount"));
        assertEquals(new BigDecimal("30.33"), pushed.getBigDecimal("payAmount"));
        JSONObject line = pushed.getJSONArray("orderItemList").getJSONObject(0);
        assertEquals(0, new BigDecimal("2").compareTo(line.getBigDecimal("nums")));
        assertEquals(1, syncFlag(code));
    }

    @Test
    void orderRefusedByMdtLeavesAnErrorOnTheOrder() throws Exception {
        String code = "MDTR" + base;
        order(code, null, 1031, "1", "5.00");
        long row = addSyncData("mdtOrderPush", code, "{\"orderCode\":\"" + code + "\"}");

        runJob("mdtOrderPushJob");
        // A refused push leaves the row's fail time at 1, not its status at 1.
        await(() -> rowFailTime(row) == 1);

        List<String> remarks = jdbc.queryForList("SELECT error_remark FROM so_error WHERE order_code = ?", String.class, code);
        assertTrue(remarks.stream().anyMatch(r -> r.contains("merchantId missing")), remarks.toString());
        assertEquals(5, syncFlag(code));
        // Status 2 takes the failed row out of status 0, where a failed row stays, as the
        // subscription test below asserts.
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", row);
    }

    @Test
    void b2cAndO2oOrderPushJobsPushTheirOrders() throws Exception {
        String b2c = "MDTB" + base;
        String o2o = "MDTO" + base;
        order(b2c, "MDTSTORE", 1031, "1", "5.00");
        order(o2o, "MDTSTORE", 1031, "2", "7.00");
        // a payment flow without a channel: payType follows the order's payment type 1, as 3
        jdbc.update("UPDATE so SET order_payment_type = 1 WHERE order_code = ?", o2o);
        jdbc.update("INSERT INTO so_orderpay_fllow (order_code, amount, payment_channel) VALUES (?, 20.00, NULL)", o2o);
        long b2cRow = addSyncData("mdtB2COrderPush", b2c, "{\"orderCode\":\"" + b2c + "\",\"refid\":1}");
        long o2oRow = addSyncData("mdtO2OOrderPush", o2o, "{\"orderCode\":\"" + o2o + "\",\"refid\":1}");

        runJob("mdtB2COrderPushJob");
        runJob("mdtO2OOrderPushJob");
        await(() -> rowStatus(b2cRow) == 1 && rowStatus(o2oRow) == 1);

        // For the B2C order only one create call is checked, not its fields.
        assertEquals(1, received(API + "/orders/create", "orderCode", b2c).size());
        JSONObject pushed = received(API + "/orders/create", "orderCode", o2o).get(0);
        assertEquals(3, pushed.getIntValue("payType"));
        assertEquals(1, pushed.getIntValue("payStatus"));
        assertEquals(1, syncFlag(b2c));
        assertEquals(1, syncFlag(o2o));
    }

    @Test
    void selfPickupOrderPushSendsTheStorePosition() throws Exception {
        String code = "MDTK" + base;
        order(code, "MDTSTORE", 1031, "1", "5.00");
        // The position is set on the store row that order() created for this order, found through
        // the order's store_id.
        jdbc.update("UPDATE store SET longitude = '120.15', latitude = '30.27' WHERE id = (SELECT store_id FROM so WHERE order_code = ?)", code);
        jdbc.update("UPDATE so SET sys_source = '110003', self_picker_name = 'Wang', self_picker_mobile = '13900000000' WHERE order_code = ?", code);
        long row = addSyncData("mdtO2OOrderPush", code, "{\"orderCode\":\"" + code + "\",\"refid\":1}");

        runJob("mdtO2OOrderPushJob");
        await(() -> rowStatus(row) == 1);

        JSONObject logistics = received(API + "/orders/create", "orderCode", code).get(0).getJSONObject("orderLogistics");
        assertEquals("Wang", logistics.getString("shipName"));
        assertEquals("30.27", logistics.getString("shipLat"));
        assertEquals("120.15", logistics.getString("shipLng"));
    }

    @Test
    void statusPushMapsConfirmedSignedAndClosedAndSkipsOtherStatuses() throws Exception {
        String[] codes = {"MDTC" + base, "MDTS" + base, "MDTX" + base, "MDTP" + base};
        int[] statuses = {1031, 1050, 1999, 1020};
        long[] rows = new long[codes.length];
        for (int i = 0; i < codes.length; i++) {
            order(codes[i], "MDTSTORE", statuses[i], "1", "5.00");
            // Here refid is the order code itself, not 1 as in the other status rows.
            rows[i] = addSyncData("mdtEdtOrderStatus", codes[i], "{\"orderCode\":\"" + codes[i] + "\",\"refid\":\"" + codes[i] + "\"}");
        }

        runJob("mdtEdtOrderStatus");
        await(() -> rowStatus(rows[0]) == 1 && rowStatus(rows[1]) == 1 && rowStatus(rows[2]) == 1 && rowStatus(rows[3]) == 1);

        assertEquals(1, received(API + "/orders/updateStatus", "orderCode", codes[0]).get(0).getIntValue("orderStatus"));
        assertEquals(2, received(API + "/orders/updateStatus", "orderCode", codes[1]).get(0).getIntValue("orderStatus"));
        assertEquals(5, received(API + "/orders/updateStatus", "orderCode", codes[2]).get(0).getIntValue("orderStatus"));
        // The 1020 row reached status 1 in the await above, so an empty list means the job skipped
        // it and did not fail it.
        assertTrue(received(API + "/orders/updateStatus", "orderCode", codes[3]).isEmpty());
    }

    @Test
    void status1031JobPushesItsRows() throws Exception {
        String code = "MDT1031" + base;
        order(code, "MDTSTORE", 1032, "1", "5.00");
        long row = addSyncData("mdtEdtOrderStatus1031", code, "{\"orderCode\":\"" + code + "\",\"refid\":1}");

        runJob("mdtEdtOrderStatus1031");
        await(() -> rowStatus(row) == 1);

        assertEquals(1, received(API + "/orders/updateStatus", "orderCode", code).get(0).getIntValue("orderStatus"));
    }

    @Test
    void closedOrderPushedBy1031JobEndsItsStatusRow() throws Exception {
        String code = "MDTXC" + base;
        order(code, "MDTSTORE", 1999, "1", "5.00");
        String ext = "{\"orderCode\":\"" + code + "\",\"refid\":\"" + code + "\"}";
        long statusRow = addSyncData("mdtEdtOrderStatus", code, ext);
        // Both rows share one ext, so the two operations refer to the same order and refid.
        long row = addSyncData("mdtEdtOrderStatus1031", code, ext);

        runJob("mdtEdtOrderStatus1031");
        await(() -> rowStatus(row) == 1);

        assertEquals(5, received(API + "/orders/updateStatus", "orderCode", code).get(0).getIntValue("orderStatus"));
        // statusRow was never given to its own job here, so its status 1 can only come from the
        // 1031 job's run.
        assertEquals(1, rowStatus(statusRow));
    }

    @Test
    void afterSalePushSendsAWholeOrAPartRefund() throws Exception {
        String whole = afterSale("MRW" + base, "3", "3");
        String part = afterSale("MRP" + base, "3", "1");
        long wholeRow = addSyncData("mdtRefundPush", whole, "{\"returnCode\":\"" + whole + "\",\"refid\":1}");
        long partRow = addSyncData("mdtRefundPush", part, "{\"returnCode\":\"" + part + "\",\"refid\":1}");

        runJob("mdtRefundPushJob");
        await(() -> rowStatus(wholeRow) == 1 && rowStatus(partRow) == 1);

        JSONObject apply = received(API + "/refund/apply", "platformRefundId", whole).get(0);
        assertEquals("apply", apply.getString("refundType"));
        // The reason text is what return_reason '1', set by afterSale(), is sent as.
        assertEquals("七天无理由退货", apply.getString("reason"));
        assertTrue(received(API + "/refund/part", "platformRefundId", whole).isEmpty());
        JSONObject partSent = received(API + "/refund/part", "platformRefundId", part).get(0);
        assertEquals("part", partSent.getString("refundType"));
        assertEquals(1, partSent.getJSONArray("orderItemList").getJSONObject(0).getIntValue("nums"));
        assertEquals(1, returnSyncFlag(whole));
        assertEquals(1, returnSyncFlag(part));
    }

    @Test
    void afterSaleJobsOfB2cAndO2oPushTheirReturns() throws Exception {
        String[] operations = {"mdtB2CRefundPush", "mdtB2CReturnAndRefund", "mdtO2ORefundPush", "mdtO2OReturnAndRefund"};
        String[] codes = new String[operations.length];
        long[] rows = new long[operations.length];
        for (int i = 0; i < operations.length; i++) {
            // The loop index sits between prefix and base, so the four codes stay distinct under
            // one base.
            codes[i] = afterSale("MRJ" + i + base, "2", "2");
            rows[i] = addSyncData(operations[i], codes[i], "{\"returnCode\":\"" + codes[i] + "\",\"refid\":1}");
            // Job names are the operation name plus "Job", so each job is started right after its
            // row is queued.
            runJob(operations[i] + "Job");
        }
        await(() -> rowStatus(rows[0]) == 1 && rowStatus(rows[1]) == 1 && rowStatus(rows[2]) == 1 && rowStatus(rows[3]) == 1);

        for (String code : codes) {
            assertEquals(1, received(API + "/refund/apply", "platformRefundId", code).size());
            assertEquals(1, returnSyncFlag(code));
        }
    }

    @Test
    void returnAndRefundJobMarksItsRowsDone() throws Exception {
        String code = "MRD" + base;
        long row = addSyncData("mdtReturnAndRefundJob", code, "{\"returnCode\":\"" + code + "\"}");

        runJob("mdtReturnAndRefundJob");
        await(() -> rowStatus(row) == 1);
    }

    @Test
    void subscriptionJobsPostTheirForms() throws Exception {
        String[][] jobs = {{"mdtB2COrderPullJob", "mdtB2COrderPull"}, {"mdtO2OOrderPullJob", "mdtO2OOrderPull"},
                {"mdtO2OPriceSyncJob", "mdtO2OPriceSync"}, {"B2CPriceSyncJob", "mdtAfterSale"}};
        long[] rows = new long[jobs.length];
        for (int i = 0; i < jobs.length; i++) {
            String pkg = "MPK" + i + base;
            // The ext gives waybill number, carrier and receiver province, city and area. The
            // form's "to" field must be these three joined with no separator.
            rows[i] = addSyncData(jobs[i][1], pkg, "{\"packageCode\":\"" + pkg + "\",\"code\":\"SF" + base + "\",\"deliveryCompanyId\":\"shunfeng\","
                    + "\"goodReceiverProvince\":\"浙江省\",\"goodReceiverCity\":\"杭州市\",\"goodReceiverArea\":\"西湖区\"}");
            runJob(jobs[i][0]);
        }
        await(() -> rowStatus(rows[0]) == 1 && rowStatus(rows[1]) == 1 && rowStatus(rows[2]) == 1 && rowStatus(rows[3]) == 1);

        for (int i = 0; i < jobs.length; i++) {
            String pkg = "MPK" + i + base;
            // Each recorded request holds its form under params.param as a JSON string. The
            // package code is found as the end of the callback URL inside it.
            List<JSONObject> forms = STAND_IN.received("/mdt/subscribe").stream()
                    .map(j -> JSON.parseObject(j.getJSONObject("params").getString("param")))
                    .filter(p -> p.getJSONObject("parameters").getString("callbackurl").endsWith("packageCode=" + pkg))
                    .collect(Collectors.toList());
            assertEquals(1, forms.size(), jobs[i][0]);
            assertEquals("浙江省杭州市西湖区", forms.get(0).getString("to"));
            assertEquals("mdt-key", forms.get(0).getString("key"));
        }
    }

    @Test
    void subscriptionRefusedByTheTrackingServiceFailsItsRow() throws Exception {
        String[][] jobs = {{"mdtB2COrderPullJob", "mdtB2COrderPull"}, {"mdtO2OOrderPullJob", "mdtO2OOrderPull"}, {"mdtO2OPriceSyncJob", "mdtO2OPriceSync"}};
        long[] rows = new long[jobs.length];
        for (int i = 0; i < jobs.length; i++) {
            // a package without its waybill number
            String pkg = "MPN" + i + base;
            rows[i] = addSyncData(jobs[i][1], pkg, "{\"packageCode\":\"" + pkg + "\",\"deliveryCompanyId\":\"shunfeng\"}");
            runJob(jobs[i][0]);
        }
        await(() -> rowFailTime(rows[0]) == 1 && rowFailTime(rows[1]) == 1 && rowFailTime(rows[2]) == 1);

        for (long row : rows) {
            assertEquals(0, rowStatus(row));
            jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", row);
        }
    }

    /** An order of one line (num units at price, delivery fee 6.00) of a store with that mdt code; answers the line's id. */
    private long order(String code, String storeCode, int status, String num, String price) {
        jdbc.update("INSERT INTO store (store_name, third_org_code) VALUES ('mdt store', ?)", storeCode);
        long storeId = jdbc.queryForObject("SELECT MAX(id) FROM store", Long.class);
        jdbc.update("INSERT INTO merchant_product (code, chinese_name, medical_manufacturer) VALUES (?, 'drug', 'maker')", "MP" + code);
        long mpId = jdbc.queryForObject("SELECT MAX(id) FROM merchant_product", Long.class);
        jdbc.update("INSERT INTO so (order_code, sys_source, store_id, user_id, sync_flag, order_status, order_create_time, order_delivery_fee,"
                + " original_delivery_fee, good_receiver_name, good_receiver_mobile, good_receiver_address) VALUES (?, '110001', ?, 7, 0, ?, NOW(),"
                + " 6.00, 6.00, 'Li', '13800000000', 'road 1')", code, storeId, status);
        jdbc.update("INSERT INTO so_item (order_code, store_mp_id, product_cname, product_item_num, product_price_original, product_price_sale,"
                + " product_item_amount) VALUES (?, ?, 'drug', ?, ?, ?, ?)", code, mpId, num, price, price, new BigDecimal(price).multiply(new BigDecimal(num)));
        return jdbc.queryForObject("SELECT MAX(id) FROM so_item WHERE order_code = ?", Long.class, code);
    }

    /** An after-sale of returned of the bought units of an order's one line; answers its code. */
    private String afterSale(String returnCode, String bought, String returned) {
        String orderCode = "O" + returnCode;
        long itemId = order(orderCode, "MDTSTORE", 1050, bought, "4.00");
        jdbc.update("INSERT INTO so_return (return_code, order_code, return_reason, sys_source, apply_return_amount, type, sync_flag)"
                + " VALUES (?, ?, '1', '110001', ?, 1, 0)", returnCode, orderCode, new BigDecimal("4.00").multiply(new BigDecimal(returned)));
        // The return id is read by its unique code rather than by MAX(id), since the item row
        // below must point at this return.
        long returnId = jdbc.queryForObject("SELECT id FROM so_return WHERE return_code = ?", Long.class, returnCode);
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id, order_code, product_cname, product_price_sale, return_product_item_num,"
                + " apply_return_amount) VALUES (?, ?, ?, 'drug', 4.00, ?, ?)", returnId, itemId, orderCode, returned,
                new BigDecimal("4.00").multiply(new BigDecimal(returned)));
        return returnCode;
    }

    /** The JSON bodies the stand-in received on the path whose field has the value. */
    private static List<JSONObject> received(String path, String field, String value) {
        // Each recorded request keeps its JSON body as a string. Calling equals on value skips
        // bodies that lack the field without a null check.
        return STAND_IN.received(path).stream().map(j -> JSON.parseObject(j.getString("body")))
                .filter(b -> value.equals(b.getString(field))).collect(Collectors.toList());
    }

    /**
     * Read as an int, so it expects exactly one so row for the code and a non-null flag.
     */
    private int syncFlag(String orderCode) {
        return jdbc.queryForObject("SELECT sync_flag FROM so WHERE order_code = ?", Integer.class, orderCode);
    }

    private int returnSyncFlag(String returnCode) {
        return jdbc.queryForObject("SELECT sync_flag FROM so_return WHERE return_code = ?", Integer.class, returnCode);
    }
}
