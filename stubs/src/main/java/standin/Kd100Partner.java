package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the kd100 courier API, under /kd100: online orders (bOrder, signed with the key and
 * secret; a waybill number answered), the trace query (signed with the key and customer) and the
 * tracking subscription (the key in param). The trace of a waybill is set by POST /kd100/_trace
 * {num, state, context}. Key, customer and secret: -Dkd100.key, -Dkd100.customer, -Dkd100.secret.
 */
final class Kd100Partner {

    private static final String KEY = System.getProperty("kd100.key", "dataex-kd100-key");
    private static final String CUSTOMER = System.getProperty("kd100.customer", "DATAEX-KD100-CUSTOMER");
    private static final String SECRET = System.getProperty("kd100.secret", "dataex-kd100-secret");

    private static final AtomicLong NUMBERS = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);
    /** Waybill number -> {com, state, data: trace lines, newest first}. */
    private static final Map<String, JSONObject> WAYBILLS = new ConcurrentHashMap<>();
    /** Path and waybill number -> the subscription received (kd100's own and the partners' kd100-style ones). */
    private static final Map<String, JSONObject> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    private Kd100Partner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/kd100/order/borderapi.do", r -> {
            String param = r.params.get("param");
            if (!"bOrder".equals(r.params.get("method")) || !KEY.equals(r.params.get("key")) || param == null
                    || !DigestUtils.md5Hex(param + r.params.get("t") + KEY + SECRET).toUpperCase().equals(r.params.get("sign"))) {
                return answer(false, "400", "method, key or sign wrong");
            }
            JSONObject order = JSON.parseObject(param);
            String missing = PartnerStandIn.missing(order, "kuaidicom", "recManName", "recManMobile", "recManPrintAddr", "sendManName", "sendManMobile", "sendManPrintAddr");
            if (missing != null) {
                return answer(false, "700", missing);
            }
            String number = "KD" + NUMBERS.incrementAndGet();
            trace(number, order.getString("kuaidicom"), "0", "order placed, waiting for the courier");
            JSONObject out = answer(true, "200", "success");
            JSONObject data = new JSONObject(true);
            data.put("taskId", "T" + number);
            data.put("orderId", "O" + number);
            data.put("kuaidinum", number);
            out.put("data", data);
            return out;
        });
        s.on("/kd100/poll/query.do", r -> {
            String param = r.params.get("param");
            if (!CUSTOMER.equals(r.params.get("customer")) || param == null
                    || !DigestUtils.md5Hex(param + KEY + CUSTOMER).toUpperCase().equals(r.params.get("sign"))) {
                return answer(false, "400", "customer or sign wrong");
            }
            JSONObject query = JSON.parseObject(param);
            String missing = PartnerStandIn.missing(query, "com", "num");
            if (missing != null) {
                return answer(false, "700", missing);
            }
            JSONObject waybill = WAYBILLS.get(query.getString("num"));
            if (waybill == null) {
                return answer(false, "500", "no trace of " + query.getString("num"));
            }
            JSONObject out = new JSONObject(true);
            out.put("message", "ok");
            out.put("nu", query.getString("num"));
            out.put("com", waybill.getString("com"));
            out.put("ischeck", "3".equals(waybill.getString("state")) ? "1" : "0");
            out.put("status", "200");
            out.put("state", waybill.getString("state"));
            out.put("data", waybill.getJSONArray("data"));
            return out;
        });
        s.on("/kd100/poll", r -> subscribe(r, KEY, "company", "number", "key"));
        s.on("/kd100/_trace", r -> {
            JSONObject in = r.json();
            String missing = PartnerStandIn.missing(in, "num", "state");
            if (missing != null) {
                return answer(false, "700", missing);
            }
            return trace(in.getString("num"), in.getString("com"), in.getString("state"), in.getString("context"));
        });
    }

    private static JSONObject trace(String number, String com, String state, String context) {
        JSONObject waybill = WAYBILLS.computeIfAbsent(number, n -> {
            JSONObject w = new JSONObject(true);
            w.put("com", com);
            w.put("data", new JSONArray());
            return w;
        });
        waybill.put("state", state);
        JSONObject line = new JSONObject(true);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        line.put("time", time);
        line.put("ftime", time);
        line.put("context", context);
        waybill.getJSONArray("data").add(0, line);
        return waybill;
    }

    /**
     * A kd100-style tracking subscription (form schema=json and param: a JSON object with the
     * fields named, the key and parameters.callbackurl), as kd100 and the partners that copy it
     * take it: kept by path and number.
     */
    static JSONObject subscribe(PartnerStandIn.Request r, String key, String... fields) {
        JSONObject param = PartnerStandIn.json(r.params.get("param"));
        String missing = "json".equals(r.params.get("schema")) ? PartnerStandIn.missing(param, fields) : "schema json needed";
        if (missing == null) {
            JSONObject parameters = param.getJSONObject("parameters");
            missing = parameters == null ? "parameters missing" : PartnerStandIn.missing(parameters, "callbackurl");
        }
        if (missing != null) {
            return answer(false, "700", missing);
        }
        if (!key.equals(param.getString("key"))) {
            return answer(false, "600", "key wrong");
        }
        // The subscription is only kept here. Nothing is ever posted to parameters.callbackurl,
        // unlike kd100, which pushes trace updates to it.
        SUBSCRIPTIONS.put(r.path + " " + param.getString("number"), param);
        return answer(true, "200", "submitted");
    }

    /** The kd100-style answer: result, returnCode and message. */
    static JSONObject answer(boolean result, String code, String message) {
        JSONObject out = new JSONObject(true);
        out.put("result", result);
        out.put("returnCode", code);
        out.put("message", message);
        return out;
    }
}
