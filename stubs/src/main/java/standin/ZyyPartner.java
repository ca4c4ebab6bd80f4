package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for ZhiYaoYun (zyy), under /zyy: its ERP's prescriptions (POST /zyy/prescriptions with
 * the access id and secret, -Dzyy.accessId, -Dzyy.accessSecret; a prescription is put there by
 * POST /zyy/_prescription with its JSON, keyed by its id), the order push and the kd100-style
 * subscription form post (the key: -Dzyy.key).
 */
final class ZyyPartner {

    private static final String ACCESS_ID = System.getProperty("zyy.accessId", "dataex-zyy");
    private static final String ACCESS_SECRET = System.getProperty("zyy.accessSecret", "5f1c8e2a90d47b36");
    private static final String KEY = System.getProperty("zyy.key", "zyy-key");

    private static final Map<String, JSONObject> PRESCRIPTIONS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    private ZyyPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/zyy/_prescription", r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            if (in == null || PartnerStandIn.isBlank(in.getString("id"))) {
                return PartnerStandIn.answer(1, "id missing", null);
            }
            PRESCRIPTIONS.put(in.getString("id"), in);
            return PartnerStandIn.answer(0, "ok", null);
        });
        s.on("/zyy/prescriptions", r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            if (!authorised(in)) {
                return PartnerStandIn.answer(401, "accessId or accessSecret wrong", null);
            }
            JSONArray ids = in.getJSONArray("prescriptionIds");
            if (ids == null || ids.isEmpty()) {
                return PartnerStandIn.answer(1, "prescriptionIds missing", null);
            }
            JSONArray data = new JSONArray();
            ids.forEach(id -> {
                if (id != null && PRESCRIPTIONS.containsKey(id.toString())) {
                    data.add(PRESCRIPTIONS.get(id.toString()));
                }
            });
            return PartnerStandIn.answer(0, "ok", data);
        });
        s.on("/zyy/orderPush", r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            if (!authorised(in)) {
                return push(false, "accessId or accessSecret wrong");
            }
            String missing = PartnerStandIn.missing(in, "custOrderKey", "prescriptionNo", "drugStoreId", "patientName");
            if (missing == null) {
                missing = PartnerStandIn.missingInLines(in.getJSONArray("drugs"), "drugs", "drugCode", "drugQty");
            }
            if (missing != null) {
                return push(false, missing);
            }
            boolean again = ORDERS.put(in.getString("custOrderKey"), in) != null;
            return push(true, again ? "order updated" : "order received");
        });
        s.on("/zyy/subscribe", r -> Kd100Partner.subscribe(r, KEY, "key", "number"));
    }

    private static boolean authorised(JSONObject in) {
        return in != null && ACCESS_ID.equals(in.getString("accessId")) && ACCESS_SECRET.equals(in.getString("accessSecret"));
    }

    private static JSONObject push(boolean success, String msg) {
        JSONObject out = new JSONObject(true);
        out.put("success", success);
        out.put("msg", msg);
        return out;
    }
}
