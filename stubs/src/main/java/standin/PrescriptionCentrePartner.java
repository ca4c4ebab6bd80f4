package standin;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the prescription centre (Feign client prescriptionCenter), under
 * /prescriptionCenter: saves a prescription of an order (orderCode and a picture, by
 * prescriptionUrl or prescriptionImage) and answers its claim number (jztClaimNo); updates a saved
 * one.
 */
final class PrescriptionCentrePartner {

    private static final Map<String, JSONObject> SAVED = new ConcurrentHashMap<>();
    private static final AtomicLong CLAIMS = new AtomicLong(System.currentTimeMillis() % 1000000 * 1000);

    private PrescriptionCentrePartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/prescriptionCenter/savePrescription", r -> {
            JSONObject in = json(r);
            if (in == null || isBlank(in.getString("orderCode"))) {
                return result(201, "orderCode missing", null);
            }
            if (isBlank(in.getString("prescriptionUrl")) && isBlank(in.getString("prescriptionImage"))) {
                return result(201, "prescriptionUrl or prescriptionImage missing", null);
            }
            JSONObject old = SAVED.get(in.getString("orderCode"));
            in.put("jztClaimNo", old != null ? old.getString("jztClaimNo") : "JZT" + CLAIMS.incrementAndGet());
            SAVED.put(in.getString("orderCode"), in);
            return result(200, "操作成功", claim(in));
        });
        s.on("/prescriptionCenter/updatePrescription", r -> {
            JSONObject in = json(r);
            if (in == null || isBlank(in.getString("orderCode"))) {
                return result(201, "orderCode missing", null);
            }
            JSONObject old = SAVED.get(in.getString("orderCode"));
            if (old == null) {
                return result(201, "no prescription saved for order " + in.getString("orderCode"), null);
            }
            old.putAll(in);
            return result(200, "操作成功", claim(old));
        });
    }

    private static JSONObject claim(JSONObject saved) {
        JSONObject data = new JSONObject(true);
        data.put("jztClaimNo", saved.getString("jztClaimNo"));
        data.put("orderCode", saved.getString("orderCode"));
        return data;
    }

    private static JSONObject json(PartnerStandIn.Request r) {
        try {
            return r.json();
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject result(int code, String message, Object data) {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put("message", message);
        out.put("data", data);
        return out;
    }
}
