package standin;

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
            JSONObject in = PartnerStandIn.json(r.body);
            if (in == null || PartnerStandIn.isBlank(in.getString("orderCode"))) {
                return PartnerStandIn.answer(201, "orderCode missing", null);
            }
            if (PartnerStandIn.isBlank(in.getString("prescriptionUrl")) && PartnerStandIn.isBlank(in.getString("prescriptionImage"))) {
                return PartnerStandIn.answer(201, "prescriptionUrl or prescriptionImage missing", null);
            }
            JSONObject old = SAVED.get(in.getString("orderCode"));
            in.put("jztClaimNo", old != null ? old.getString("jztClaimNo") : "JZT" + CLAIMS.incrementAndGet());
            SAVED.put(in.getString("orderCode"), in);
            return PartnerStandIn.answer(200, "操作成功", claim(in));
        });
        s.on("/prescriptionCenter/updatePrescription", r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            if (in == null || PartnerStandIn.isBlank(in.getString("orderCode"))) {
                return PartnerStandIn.answer(201, "orderCode missing", null);
            }
            JSONObject old = SAVED.get(in.getString("orderCode"));
            if (old == null) {
                return PartnerStandIn.answer(201, "no prescription saved for order " + in.getString("orderCode"), null);
            }
            old.putAll(in);
            return PartnerStandIn.answer(200, "操作成功", claim(old));
        });
    }

    private static JSONObject claim(JSONObject saved) {
        JSONObject data = new JSONObject(true);
        data.put("jztClaimNo", saved.getString("jztClaimNo"));
        data.put("orderCode", saved.getString("orderCode"));
        return data;
    }
}
