package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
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
            JSONObject in;
            try {
                in = r.json();
            } catch (JSONException e) {
                in = null;
            }
            if (in == null) {
                return answer(201, "no interview request", null);
            }
            for (String field : new String[] {"merchantId", "orderCode", "username", "sex", "idcard"}) {
                if (in.getString(field) == null || in.getString(field).trim().isEmpty()) {
                    return answer(201, field + " missing", null);
                }
            }
            JSONArray drugs = in.getJSONArray("drugs");
            if (drugs == null || drugs.isEmpty()) {
                return answer(201, "drugs missing", null);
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
            return answer(200, "success", interview);
        });
    }

    private static JSONObject answer(int code, String message, Object data) {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put("message", message);
        out.put("data", data);
        return out;
    }
}
