package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the net-hospital (Feign client net-hospital): POST /api/external/interview opens
 * an interview for an order and answers its id, URL and token (the same for an order asked
 * again); an order lacking a needed field is refused with code 201.
 */
final class NetHospitalPartner {

    private static final Map<String, JSONObject> INTERVIEWS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);

    private NetHospitalPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/api/external/interview", r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            String missing = in == null ? "no interview request" : PartnerStandIn.missing(in, "merchantId", "orderCode", "username", "sex", "idcard");
            if (missing == null && (in.getJSONArray("drugs") == null || in.getJSONArray("drugs").isEmpty())) {
                missing = "drugs missing";
            }
            if (missing != null) {
                return PartnerStandIn.answer(201, missing, null);
            }
            JSONObject interview = INTERVIEWS.computeIfAbsent(in.getString("orderCode"), code -> {
                int id = IDS.incrementAndGet();
                JSONObject data = new JSONObject(true);
                data.put("interviewId", id);
                data.put("orderCode", code);
                data.put("interviewUrl", "http://127.0.0.1:" + s.port() + "/api/external/interview/" + id);
                data.put("token", Integer.toHexString(code.hashCode()) + id);
                return data;
            });
            return PartnerStandIn.answer(200, "success", interview);
        });
    }
}
