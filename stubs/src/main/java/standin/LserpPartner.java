package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the lserp server (JZT O2O chain ERP), under /lserp: a token for the configured user
 * (-Dlserp.user, -Dlserp.password), order and refund pushes (?token=), the state of a pushed return
 * (set by POST /lserp/_state?OrderId=&State=) and the kd100-style subscription form post
 * (the key: -Dlserp.key).
 */
final class LserpPartner {

    private static final String USER = System.getProperty("lserp.user", "dataex");
    private static final String PASSWORD = System.getProperty("lserp.password", "0c5e3a9d7b41f2e8");
    private static final String KEY = System.getProperty("lserp.key", "lserp-key");

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> RETURNS = new ConcurrentHashMap<>();
    /** Return code -> its state: "1" none yet, "2" inspection passed, any other refused. */
    private static final Map<String, String> STATES = new ConcurrentHashMap<>();

    private LserpPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/lserp/token", r -> {
            JSONObject in = r.json();
            if (in == null || !USER.equals(in.getString("UserName")) || !PASSWORD.equals(in.getString("HashedPassword"))) {
                return fail("UserName or HashedPassword wrong");
            }
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            JSONObject out = new JSONObject(true);
            out.put("Token", token);
            return out;
        });
        s.on("/lserp/orderPush", r -> {
            String missing = missing(r, "OrderFlag", "OrderId", "StoreId", "OrderTime", "PayState");
            if (missing == null) {
                missing = PartnerStandIn.missingInLines(r.json().getJSONArray("Goods"), "Goods", "GoodId", "Count");
            }
            if (missing != null) {
                return fail(missing);
            }
            ORDERS.put(r.json().getString("OrderId"), r.json());
            return success();
        });
        s.on("/lserp/refundPush", r -> {
            String missing = missing(r, "OrderFlag", "OrderId", "OriginalId", "ServiceType", "StoreId", "RefundAmt");
            if (missing == null) {
                missing = PartnerStandIn.missingInLines(r.json().getJSONArray("Goods"), "Goods", "GoodId", "ReCount");
            }
            if (missing != null) {
                return fail(missing);
            }
            RETURNS.put(r.json().getString("OrderId"), r.json());
            STATES.putIfAbsent(r.json().getString("OrderId"), "1");
            return success();
        });
        s.on("/lserp/orderPullState", r -> {
            String missing = missing(r, "OrderFlag", "OrderId");
            if (missing != null) {
                return fail(missing);
            }
            String state = STATES.get(r.json().getString("OrderId"));
            if (state == null) {
                return fail("unknown OrderId " + r.json().getString("OrderId"));
            }
            JSONObject out = success();
            JSONObject st = new JSONObject(true);
            st.put("OrderId", r.json().getString("OrderId"));
            st.put("State", state);
            out.put("state", st);
            return out;
        });
        s.on("/lserp/_state", r -> {
            String orderId = r.params.get("OrderId");
            String state = r.params.get("State");
            if (orderId == null || orderId.isEmpty() || state == null) {
                return fail("OrderId and State needed");
            }
            STATES.put(orderId, state);
            return success();
        });
        s.on("/lserp/subscribe", r -> Kd100Partner.subscribe(r, KEY, "company", "number", "key"));
    }

    /** Why the push is refused: no valid token, or the first field that the JSON body lacks; null when it is taken. */
    private static String missing(PartnerStandIn.Request r, String... fields) {
        return TOKENS.contains(r.params.get("token")) ? PartnerStandIn.missingInBody(r, fields) : "invalid token";
    }

    private static JSONObject success() {
        JSONObject out = new JSONObject(true);
        out.put("Result", "SUCCESS");
        return out;
    }

    private static JSONObject fail(String message) {
        JSONObject out = new JSONObject(true);
        out.put("Result", "FAIL");
        out.put("Message", message);
        return out;
    }
}
