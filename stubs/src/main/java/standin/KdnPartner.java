/*
 * Answers orders, trace queries and subscriptions from in-memory maps; a 1008 subscription is only
 * stored and no trace is ever pushed, whereas the real service pushes trace changes to the
 * subscriber.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the kdn (KDNiao) courier API, one path /kdn/api, the call by RequestType: 1001 order
 * (a waybill number answered), 1002 trace query, 1008 trace subscription. RequestData is checked
 * against DataSign (Base64 of the MD5 of RequestData and the app key) and the business id. The
 * trace of a waybill is set by POST /kdn/_trace {LogisticCode, State, AcceptStation}. Business id
 * and app key: -Dkdn.businessId, -Dkdn.appKey.
 */
final class KdnPartner {

    private static final String BUSINESS_ID = System.getProperty("kdn.businessId", "1000001");
    private static final String APP_KEY = System.getProperty("kdn.appKey", "dataex-kdn-app-key");

    private static final AtomicLong NUMBERS = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);
    /** Waybill number -> {ShipperCode, State, Traces: oldest first}. */
    private static final Map<String, JSONObject> WAYBILLS = new ConcurrentHashMap<>();
    /** Waybill number -> the subscription received. */
    private static final Map<String, JSONObject> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    private KdnPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/kdn/api", r -> {
            String data = r.params.get("RequestData");
            if (data == null || !BUSINESS_ID.equals(r.params.get("EBusinessID")) || !Base64.getEncoder()
                    .encodeToString(DigestUtils.md5Hex(data + APP_KEY).getBytes(StandardCharsets.UTF_8)).equals(r.params.get("DataSign"))) {
                return fail("EBusinessID or DataSign wrong");
            }
            JSONObject in = JSON.parseObject(data);
            String type = r.params.get("RequestType");
            if ("1001".equals(type)) {
                String missing = PartnerStandIn.missing(in, "OrderCode", "ShipperCode");
                if (missing == null) {
                    missing = PartnerStandIn.missing(in.getJSONObject("Sender"), "Name", "Mobile", "Address");
                }
                if (missing == null) {
                    missing = PartnerStandIn.missing(in.getJSONObject("Receiver"), "Name", "Mobile", "Address");
                }
                if (missing != null) {
                    return fail(missing);
                }
                String number = "KDN" + NUMBERS.incrementAndGet();
                trace(number, in.getString("ShipperCode"), "0", "order received, waiting for the courier");
                JSONObject out = ok();
                JSONObject order = new JSONObject(true);
                order.put("OrderCode", in.getString("OrderCode"));
                order.put("ShipperCode", in.getString("ShipperCode"));
                order.put("LogisticCode", number);
                out.put("Order", order);
                return out;
            }
            String missing = PartnerStandIn.missing(in, "ShipperCode", "LogisticCode");
            if (missing != null) {
                return fail(missing);
            }
            if ("1002".equals(type)) {
                JSONObject waybill = WAYBILLS.get(in.getString("LogisticCode"));
                if (waybill == null) {
                    return fail("no trace of " + in.getString("LogisticCode"));
                }
                JSONObject out = ok();
                out.put("LogisticCode", in.getString("LogisticCode"));
                out.putAll(waybill);
                return out;
            }
            if ("1008".equals(type)) {
                SUBSCRIPTIONS.put(in.getString("LogisticCode"), in);
                JSONObject out = ok();
                out.put("UpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return out;
            }
            return fail("RequestType " + type + " unknown");
        });
        s.on("/kdn/_trace", r -> {
            JSONObject in = r.json();
            String missing = PartnerStandIn.missing(in, "LogisticCode", "State");
            return missing != null ? fail(missing) : trace(in.getString("LogisticCode"), in.getString("ShipperCode"), in.getString("State"), in.getString("AcceptStation"));
        });
    }

    private static JSONObject trace(String number, String shipper, String state, String station) {
        JSONObject waybill = WAYBILLS.computeIfAbsent(number, n -> {
            JSONObject w = new JSONObject(true);
            w.put("ShipperCode", shipper);
            w.put("Traces", new JSONArray());
            return w;
        });
        waybill.put("State", state);
        JSONObject line = new JSONObject(true);
        line.put("AcceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        line.put("AcceptStation", station);
        waybill.getJSONArray("Traces").add(line);
        return waybill;
    }

    private static JSONObject ok() {
        JSONObject out = new JSONObject(true);
        out.put("EBusinessID", BUSINESS_ID);
        out.put("Success", true);
        return out;
    }

    private static JSONObject fail(String reason) {
        JSONObject out = new JSONObject(true);
        out.put("EBusinessID", BUSINESS_ID);
        out.put("Success", false);
        out.put("Reason", reason);
        return out;
    }
}
