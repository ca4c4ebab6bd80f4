/*
 * Runs the Meituan order jobs and the Peisong delivery jobs against the local HTTP server
 * STAND_IN. Tests insert auth_config and so rows, queue sync_data rows whose ext info is a map
 * written as JSON, run the job and wait on the rows. They then check the form parameters STAND_IN
 * recorded, its /meituan/_state view of deliveries, the row's error columns, or the captured
 * console output.
 */
package com.calvatro.dataex.meituan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.DataexTestBase;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * OutputCaptureExtension supplies the CapturedOutput parameter, so the first test can search what
 * the jobs printed.
 */
@ExtendWith(OutputCaptureExtension.class)
class MeituanJobsTest extends DataexTestBase {

    /**
     * base ends in 0, so base + 1 up to base + 8, used below as store and order ids, stay apart
     * from each other and from base within a test.
     */
    private final long base = System.nanoTime() % 1_000_000_000L * 10;

    /**
     * A cancel row and a delivering row for two orders of one authorised store. Both must reach
     * STAND_IN, and the proxy must print the signed URL and the body.
     */
    @Test
    void cancelAndDeliveringReachMeituanSignedThroughTheLoggingProxy(CapturedOutput output) throws Exception {
        // This secret is accepted; the next test's store has another one and is refused.
        store(base, "3a9c51e07f2d4b86");
        String cancelled = order(base);
        String delivering = order(base);
        // The reason and its code must come through as reason and reason_code in the sent form.
        long cancelRow = syncData("cancelOrder", Map.of("outOrderCode", cancelled, "reason", "缺货", "reasonCode", "2007"));
        long deliveringRow = syncData("mtDeliveringOrder", Map.of("outOrderCode", delivering));

        runJob("cancelOrderJob");
        runJob("deliveringOrderJob");
        await(() -> rowStatus(cancelRow) == 1 && rowStatus(deliveringRow) == 1);

        // received answers null when no request on the path carries the order id, hence the
        // assertNotNull below.
        Map<String, String> cancel = received("/meituan/api/v1/order/cancel", cancelled);
        assertEquals("缺货", cancel.get("reason"));
        assertEquals("2007", cancel.get("reason_code"));
        // app_id is the store's app_key from auth_config.
        assertEquals("dataex-mt", cancel.get("app_id"));
        assertNotNull(received("/meituan/api/v1/order/delivering", delivering));
        // The logged line holds the full STAND_IN URL, with the signature in its sig query
        // parameter.
        assertTrue(output.getOut().contains("MeituanOrderRequestAPILogProxy http://127.0.0.1:" + STAND_IN.port() + "/meituan/api/v1/order/cancel?sig="));
        assertTrue(output.getOut().contains("\"order_id\":\"" + delivering + "\""));
    }

    /**
     * Three cancel rows, each failing for a different cause: no so row, an so row whose store has
     * no auth_config, and a store whose secret is refused.
     */
    @Test
    void cancelFailsWithoutOrderAuthorisationOrTheRightSecret() throws Exception {
        store(base + 1, "not-the-secret");
        // No so row has this out order code.
        String unknown = String.valueOf(base + 7);
        // Store base + 2 has no auth_config, which leads to 030008.
        jdbc.update("INSERT INTO so (order_code, out_order_code, sys_source, store_id) VALUES (?, ?, '210003', ?)", "MTU" + base, base + 8, base + 2);
        long noOrder = syncData("cancelOrder", Map.of("outOrderCode", unknown, "reason", "r", "reasonCode", "1"));
        long noAuth = syncData("cancelOrder", Map.of("outOrderCode", String.valueOf(base + 8), "reason", "r", "reasonCode", "1"));
        // Store base + 1 holds the wrong secret, so this request is signed but refused.
        long wrongSecret = syncData("cancelOrder", Map.of("outOrderCode", order(base + 1), "reason", "r", "reasonCode", "1"));

        runJob("cancelOrderJob");
        await(() -> rowFailTime(noOrder) == 1 && rowFailTime(noAuth) == 1 && rowFailTime(wrongSecret) == 1);

        assertTrue(rowError(noOrder).startsWith("030007"), rowError(noOrder));
        assertTrue(rowError(noAuth).startsWith("030008"), rowError(noAuth));
        // the platform refuses the signature: its error code (1) becomes the row's error
        assertEquals("1", rowError(wrongSecret));
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id IN (?, ?, ?)", noOrder, noAuth, wrongSecret);
    }

    @Test
    void peisongDeliveryIsCreatedThenCancelled() throws Exception {
        String deliveryId = String.valueOf(base);
        long create = syncData("mtPeisongOrderCreateByShop", Map.of("delivery_id", deliveryId, "order_id", "MTPS" + base,
                "shop_id", "test_0001", "receiver_name", "张三", "receiver_address", "北京市朝阳区1号", "receiver_phone", "13800000000"));
        runJob("createOrderByShopJob");
        await(() -> rowStatus(create) == 1);
        // _state keys deliveries by delivery id, and the created delivery carries the
        // mt_peisong_id that the cancel row needs.
        JSONObject delivery = state().getJSONObject("deliveries").getJSONObject(deliveryId);
        assertEquals("created", delivery.getString("state"));
        assertEquals("张三", delivery.getString("receiver_name"));

        // deliveryId goes in as the number base here, while the create row sent delivery_id as a
        // string.
        long cancel = syncData("mtPeisongOrderCancelByShop", Map.of("deliveryId", base, "mtPeisongId", delivery.getString("mt_peisong_id"),
                "cancelReasonId", 101, "cancelReason", "顾客取消"));
        runJob("cancelOrderByShopJob");
        await(() -> rowStatus(cancel) == 1);
        assertEquals("cancelled", state().getJSONObject("deliveries").getJSONObject(deliveryId).getString("state"));
    }

    /**
     * Without receiver fields, creation is refused, and the row keeps the error, the URL called
     * and the request data.
     */
    @Test
    void peisongCreateRefusalKeepsTheRequest() throws Exception {
        long create = syncData("mtPeisongOrderCreateByShop", Map.of("delivery_id", String.valueOf(base), "order_id", "MTPS" + base, "shop_id", "test_0001"));
        runJob("createOrderByShopJob");
        await(() -> rowFailTime(create) == 1);

        Map<String, Object> failed = jdbc.queryForMap("SELECT error_msg, fail_url, fail_data FROM sync_data WHERE id = ?", create);
        assertTrue(failed.get("error_msg").toString().contains("receiver_name missing"), failed.toString());
        assertEquals("https://peisongopen.meituan.com/api/order/createByShop", failed.get("fail_url"));
        assertTrue(failed.get("fail_data").toString().contains("MTPS" + base), failed.toString());
        jdbc.update("UPDATE sync_data SET status = 2 WHERE id = ?", create);
    }

    /** A store with its Meituan authorisation (app dataex-mt and the secret given). */
    private void store(long storeId, String secret) {
        // channel_code 210003 matches the sys_source that order() gives its so rows.
        jdbc.update("INSERT INTO auth_config (channel_code, store_id, app_key, app_secret) VALUES ('210003', ?, 'dataex-mt', ?)", storeId, secret);
    }

    /** A Meituan order of the store; answers its Meituan order id. */
    private String order(long storeId) {
        // nanoTime makes each order id new, so two calls for one store in one test do not clash.
        String outOrderCode = String.valueOf(System.nanoTime());
        jdbc.update("INSERT INTO so (order_code, out_order_code, sys_source, store_id) VALUES (?, ?, '210003', ?)", "MT" + outOrderCode, outOrderCode, storeId);
        return outOrderCode;
    }

    private long syncData(String operation, Map<String, ?> extInfo) {
        return addSyncData(operation, null, JSON.toJSONString(extInfo));
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> received(String path, String orderId) {
        // Treats each recorded request's params as a string map; the first whose order_id matches
        // wins.
        return STAND_IN.received(path).stream().map(j -> (Map<String, String>) j.get("params"))
                .filter(p -> orderId.equals(p.get("order_id"))).findFirst().orElse(null);
    }

    private JSONObject state() throws Exception {
        // Reads STAND_IN's current delivery state over HTTP and parses the body as JSON.
        return JSON.parseObject(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + STAND_IN.port() + "/meituan/_state")).build(),
                HttpResponse.BodyHandlers.ofString()).body());
    }
}
