package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ddjk health service (e-prescriptions), under /ddjk/health: an e-prescription
 * order's status (JSON {orderCode, oid or nid, status}) is kept and answered with code "200", or
 * "400" with a message when a field is missing. GET /ddjk/health/_orders shows the statuses kept.
 */
final class DdjkHealthPartner {

    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    private DdjkHealthPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/ddjk/health/elecOrder/syncStatus", r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            JSONObject out = new JSONObject(true);
            if (in == null || PartnerStandIn.isBlank(in.getString("orderCode")) || in.get("status") == null
                    || (PartnerStandIn.isBlank(in.getString("oid")) && PartnerStandIn.isBlank(in.getString("nid")))) {
                out.put("code", "400");
                out.put("message", "orderCode, status and oid or nid needed");
                return out;
            }
            ORDERS.put(in.getString("orderCode"), in);
            out.put("code", "200");
            out.put("message", "success");
            return out;
        });
        s.on("/ddjk/health/_orders", r -> ORDERS);
    }
}
