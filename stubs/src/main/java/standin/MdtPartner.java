package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.DigestUtils;

/**
 * Stand-in for the mdt (门店通) server, under /mdt: order create, order status update, refund and
 * part refund (JSON bodies on URLs signed with the login name and password, -Dmdt.loginName,
 * -Dmdt.password), answering success as a JSON boolean, or false with msg; and the kd100-style
 * subscription form post.
 */
final class MdtPartner {

    private static final String LOGIN_NAME = System.getProperty("mdt.loginName", "dataex-mdt");
    private static final String PASSWORD = System.getProperty("mdt.password", "7d2b9e41c0a5f386");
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
                missing = missingInItems(r.json(), "skuId", "nums");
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
                missing = missingInItems(r.json(), "tripartiteOrderItemId", "nums", "returnPrice");
            }
            if (missing != null) {
                return fail(missing);
            }
            REFUNDS.put(r.json().getString("platformRefundId"), r.json());
            return success(r.json().getString("platformRefundId"));
        });
        s.on("/mdt/subscribe", r -> {
            JSONObject param;
            try {
                param = JSON.parseObject(r.params.get("param"));
            } catch (JSONException e) {
                param = null;
            }
            if (!"json".equals(r.params.get("schema")) || param == null || isBlank(param.getString("key"))
                    || param.getJSONObject("parameters") == null || isBlank(param.getJSONObject("parameters").getString("callbackurl"))) {
                return kd100(false, "700", "schema json and param with key and parameters.callbackurl needed");
            }
            return kd100(true, "200", "submitted");
        });
    }

    /**
     * The first of the fields that the request's JSON body lacks, as an error text; null when all
     * are there and the URL's sign is right (MD5 of password, appId and timestamp pairs, password).
     */
    private static String missing(PartnerStandIn.Request r, String... fields) {
        String appId = r.params.get("appId");
        String timestamp = r.params.get("timestamp");
        String sign = DigestUtils.md5DigestAsHex((PASSWORD + "appId" + appId + "timestamp" + timestamp + PASSWORD)
                .getBytes(StandardCharsets.UTF_8)).toUpperCase();
        if (!LOGIN_NAME.equals(appId) || isBlank(timestamp) || !sign.equals(r.params.get("sign"))) {
            return "appId or sign wrong";
        }
        JSONObject in;
        try {
            in = r.json();
        } catch (JSONException e) {
            return "body is no JSON";
        }
        if (in == null) {
            return "empty body";
        }
        for (String field : fields) {
            if (isBlank(in.getString(field))) {
                return field + " missing";
            }
        }
        return null;
    }

    private static String missingInItems(JSONObject in, String... fields) {
        JSONArray items = in.getJSONArray("orderItemList");
        if (items == null || items.isEmpty()) {
            return "orderItemList missing";
        }
        for (int i = 0; i < items.size(); i++) {
            for (String field : fields) {
                if (isBlank(items.getJSONObject(i).getString(field))) {
                    return "orderItemList[" + i + "]." + field + " missing";
                }
            }
        }
        return null;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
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

    private static JSONObject kd100(boolean result, String code, String message) {
        JSONObject out = new JSONObject(true);
        out.put("result", result);
        out.put("returnCode", code);
        out.put("message", message);
        return out;
    }
}
