/*
 * Drives three /test endpoints of the web context through MockMvc and checks what each one sent
 * out and wrote back. Each test builds its rows with jdbc, posts to the endpoint, then reads the
 * requests STAND_IN recorded for a path. It keeps the request that carries its own code and
 * asserts on that payload and on the sync or status column the endpoint is expected to update. The
 * fixed codes are deleted before each use, so a rerun against the same database starts from the
 * same state; the third test builds a fresh code from base instead.
 */
package com.calvatro.dataex.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** The /test endpoints of controller.jzt.TestController, each with the order or return it names. */
class TestControllerTest extends DataexTestBase {

    /**
     * These codes are fixed rather than derived from base, which is why the tests that use them
     * clear their rows first. CK_ORDER and MDT_ORDER must differ, since each test deletes its own
     * order.
     */
    private static final String CK_ORDER = "211122616874832783";
    private static final String MDT_RETURN = "R2210221141001340031";
    private static final String MDT_ORDER = "221024296565294936";

    /**
     * A per-instance number for unique codes: the nanoTime remainder below one billion, times ten.
     * For example, 123456789012345 gives 789012345 and then 7890123450.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    @Autowired
    private WebApplicationContext context;

    @Test
    void ckOrderPushPushesItsOrderToCkerp() throws Exception {
        // Without this delete, a second run would insert another so row with the same code, and
        // the sync_flag query below would no longer return a single value.
        deleteOrder(CK_ORDER);
        order(CK_ORDER, "1", "SKU-CK");

        call("/test/ckOrderPush", "{}");

        // Each recorded body is a JSON array of orders, so the arrays are flattened before
        // filtering by orderNumber; calls that carry other orders are ignored.
        List<JSONObject> pushed = STAND_IN.received("/ckerp/orderPush").stream().flatMap(b -> JSON.parseArray(b.getString("body"), JSONObject.class).stream())
                .filter(o -> CK_ORDER.equals(o.getString("orderNumber"))).collect(Collectors.toList());
        assertEquals(1, pushed.size());
        // The pushed SKU is the product's third_merchant_product_code, which order() sets from its
        // third argument.
        assertEquals("SKU-CK", pushed.get(0).getJSONArray("orderItemList").getJSONObject(0).getString("pharmacyOuterSku"));
        // The push is expected to move so.sync_flag from the 0 that order() inserts to 1.
        assertEquals(1, jdbc.queryForObject("SELECT sync_flag FROM so WHERE order_code = ?", Integer.class, CK_ORDER));
    }

    @Test
    void refundPushJobPushesItsReturnToMdt() throws Exception {
        // Return items are removed before their return, because they are found through the
        // return's id.
        jdbc.update("DELETE FROM so_return_item WHERE return_id IN (SELECT id FROM so_return WHERE return_code = ?)", MDT_RETURN);
        jdbc.update("DELETE FROM so_return WHERE return_code = ?", MDT_RETURN);
        deleteOrder(MDT_ORDER);
        long itemId = order(MDT_ORDER, "2", null);
        // The return is inserted with sync_flag 0 so the refund job has something to pick up. The
        // item insert below copies the return's id and order code through INSERT ... SELECT.
        jdbc.update("INSERT INTO so_return (return_code, order_code, return_reason, sys_source, apply_return_amount, type, sync_flag)"
                + " VALUES (?, ?, '1', '110001', 8.00, 1, 0)", MDT_RETURN, MDT_ORDER);
        jdbc.update("INSERT INTO so_return_item (return_id, so_item_id, order_code, product_cname, product_price_sale, return_product_item_num,"
                + " apply_return_amount) SELECT id, ?, order_code, 'drug', 4.00, 2, 8.00 FROM so_return WHERE return_code = ?", itemId, MDT_RETURN);

        call("/test/refundPushJob", "{}");

        // orElseThrow fails the test when no recorded refund body carries this return code.
        JSONObject sent = STAND_IN.received("/mdt/mdt-layer-api/api/mid/refund/apply").stream().map(j -> JSON.parseObject(j.getString("body")))
                .filter(b -> MDT_RETURN.equals(b.getString("platformRefundId"))).findFirst().orElseThrow();
        assertEquals(MDT_ORDER, sent.getString("platformOrderId"));
        assertEquals(1, jdbc.queryForObject("SELECT sync_flag FROM so_return WHERE return_code = ?", Integer.class, MDT_RETURN));
    }

    @Test
    void test1ParsesTodaysPicturesWithTheBodyAsParam() throws Exception {
        String code = "TC" + base;
        jdbc.update("INSERT INTO so (order_code, sys_source, out_order_code) VALUES (?, '210008', ?)", code, "OUT" + code);
        // The picture goes under the directory named by the standin.ftp.root system property, in
        // tc-210008/S<base>/<today>/, and is named after the order's out code with the suffix TP1.
        // Today's date is used because the endpoint parses today's pictures.
        Path picture = Paths.get(System.getProperty("standin.ftp.root"), "tc-210008", "S" + base, LocalDate.now().toString(), "OUT" + code + "_TP1.png");
        Files.createDirectories(picture.getParent());
        Files.write(picture, "PICTURE".getBytes());

        // The pic field names the tc-210008 directory the file was written under.
        call("/test/test1", "{\"pic\":\"tc-210008\"}");

        JSONObject sent = STAND_IN.received("/prescriptionCenter/savePrescription").stream().map(j -> JSON.parseObject(j.getString("body")))
                .filter(b -> code.equals(b.getString("orderCode"))).findFirst().orElseThrow();
        // TP1 is the part of the file name after OUT<code>_ and before .png.
        assertEquals("TP1", sent.getString("thirdPrescriptionNo"));
        // Both the prescription row and the order's is_rx flag are expected to be set to 1 after
        // the push.
        assertEquals(1, jdbc.queryForObject("SELECT push_cfzx_status FROM so_order_rx WHERE order_code = ?", Integer.class, code));
        assertEquals(1, jdbc.queryForObject("SELECT is_rx FROM so WHERE order_code = ?", Integer.class, code));
    }

    private void call(String path, String body) throws Exception {
        // A new MockMvc is built from the context on every call; any response body other than
        // success fails the test here.
        MockMvcBuilders.webAppContextSetup(context).build().perform(post(path).content(body)).andExpect(content().string("success"));
    }

    /**
     * Items are deleted before the order they belong to.
     */
    private void deleteOrder(String orderCode) {
        jdbc.update("DELETE FROM so_item WHERE order_code = ?", orderCode);
        jdbc.update("DELETE FROM so WHERE order_code = ?", orderCode);
    }

    /** An order of one line (num units at 4.00) of a store known to mdt, its product with the ckerp code; answers the line's id. */
    private long order(String orderCode, String num, String thirdCode) {
        // Each call inserts a new store and reads its id back with MAX(id), which assumes no other
        // insert into store happens in between.
        jdbc.update("INSERT INTO store (store_name, third_org_code) VALUES ('test store', 'MDTSTORE')");
        long storeId = jdbc.queryForObject("SELECT MAX(id) FROM store", Long.class);
        jdbc.update("INSERT INTO merchant_product (code, chinese_name, third_merchant_product_code) VALUES (?, 'drug', ?)", "MP" + base, thirdCode);
        long mpId = jdbc.queryForObject("SELECT MAX(id) FROM merchant_product", Long.class);
        jdbc.update("INSERT INTO so (order_code, sys_source, store_id, sync_flag, order_status, order_create_time, original_delivery_fee,"
                + " good_receiver_name, good_receiver_mobile, good_receiver_address) VALUES (?, '110001', ?, 0, 1050, NOW(), 5.00, 'Li',"
                + " '13800000000', 'road 1')", orderCode, storeId);
        jdbc.update("INSERT INTO so_item (order_code, store_mp_id, product_cname, product_item_num, product_price_original, product_price_sale)"
                + " VALUES (?, ?, 'drug', ?, 4.00, 4.00)", orderCode, mpId, num);
        // The line id is returned so that a return item can point at it.
        return jdbc.queryForObject("SELECT MAX(id) FROM so_item WHERE order_code = ?", Long.class, orderCode);
    }
}
