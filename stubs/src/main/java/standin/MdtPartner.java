package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mdt (门店通) server, under /mdt: order create, order status update, refund and
 * part refund (JSON bodies on URLs signed with the login name and password, -Dmdt.loginName,
 * -Dmdt.password), answering success as a JSON boolean, or false with msg; and the kd100-style
 * subscription form post (the key: -Dmdt.key).
 */
final class MdtPartner {

    private static final String LOGIN_NAME = System.getProperty("mdt.loginName", "dataex-mdt");
    private static final String PASSWORD = System.getProperty("mdt.password", "7d2b9e41c0a5f386");
    private static final String KEY = System.getProperty("mdt.key", "mdt-key");
    private static final String API = "/mdt/mdt-layer-api/api/mid";

    /** Order code -> the order as created, with the status last pushed. */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** Refund id -> the refund as received. */
    private static final Map<String, JSONObject> REFUNDS = new ConcurrentHashMap<>();

    private MdtPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on(API + "/orders/create", r -> {
            String missing = missing(r, "orderCode", "merchantId", "sourceType", "payStatus");
            if (missing == null) {
                missing = PartnerStandIn.missingInLines(r.json().getJSONArray("orderItemList"), "orderItemList", "skuId", "nums");
            }
            if (missing != null) {
                return fail(missing);
            }
            JSONObject order = r.json();
            ORDERS.put(order.getString("orderCode"), order);
            return success(order.getString("orderCode"));
        });
        s.on(API + "/orders/updateStatus", r -> {
            String missing = missing(r, "orderCode", "orderStatus", "sourceType", "orderType");
            if (missing != null) {
                return fail(missing);
            }
            JSONObject in = r.json();
            ORDERS.computeIfAbsent(in.getString("orderCode"), k -> new JSONObject(true)).put("orderStatus", in.get("orderStatus"));
            return success(in.getString("orderCode"));
        });
        s.on(API + "/refund/apply", r -> {
            String missing = missing(r, "platformOrderId", "platformRefundId", "refundType", "refundAmount", "source");
            if (missing != null) {
                return fail(missing);
            }
            REFUNDS.put(r.json().getString("platformRefundId"), r.json());
            return success(r.json().getString("platformRefundId"));
        });
        s.on(API + "/refund/part", r -> {
            String missing = missing(r, "platformOrderId", "platformRefundId", "refundType", "refundAmount", "source");
            if (missing == null) {
                missing = PartnerStandIn.missingInLines(r.json().getJSONArray("orderItemList"), "orderItemList", "tripartiteOrderItemId", "nums", "returnPrice");
            }
            if (missing != null) {
                return fail(missing);
            }
            REFUNDS.put(r.json().getString("platformRefundId"), r.json());
            return success(r.json().getString("platformRefundId"));
        });
        s.on("/mdt/subscribe", r -> Kd100Partner.subscribe(r, KEY, "company", "number", "key"));
    }

    /**
     * Why the call is refused: a wrong URL sign (see PartnerStandIn.signedByApp, the login name as
     * appId and the password as secret), or the first field that the JSON body lacks; null when
     * it is taken.
     */
    private static String missing(PartnerStandIn.Request r, String... fields) {
        return PartnerStandIn.signedByApp(r, LOGIN_NAME, PASSWORD) ? PartnerStandIn.missingInBody(r, fields) : "appId or sign wrong";
    }

    private static JSONObject success(String data) {
        JSONObject out = new JSONObject(true);
        out.put("success", true);
        out.put("msg", "ok");
        out.put("data", data);
        return out;
    }

    private static JSONObject fail(String msg) {
        JSONObject out = new JSONObject(true);
        out.put("success", false);
        out.put("msg", msg);
        return out;
    }
}
