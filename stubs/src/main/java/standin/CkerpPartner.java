package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ckerp server (JZT B2C warehouse ERP), under /ckerp: an access token for the
 * configured client (-Dckerp.client, -Dckerp.secret), the order push (a JSON array of orders,
 * each needing orderNumber and order lines with pharmacyOuterSku and itemQuantity; answered per
 * order) and the after-sale push (refund or return-and-refund).
 */
final class CkerpPartner {

    private static final String CLIENT = System.getProperty("ckerp.client", "dataex");
    private static final String SECRET = System.getProperty("ckerp.secret", "5f1c8e7a2b94d063");

    /** orderNumber -> the order as received. */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** afterOrderNumber -> the after-sale order as received. */
    private static final Map<String, JSONObject> RETURNS = new ConcurrentHashMap<>();

    private CkerpPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/ckerp/token", r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            JSONObject out = new JSONObject(true);
            if (in == null || !CLIENT.equals(in.getString("client_id")) || !SECRET.equals(in.getString("client_secret"))) {
                out.put("error", "invalid_client");
                return out;
            }
            out.put("access_token", UUID.randomUUID().toString());
            out.put("token_type", "bearer");
            out.put("expires_in", 7200);
            return out;
        });
        s.on("/ckerp/orderPush", r -> {
            JSONArray orders;
            try {
                orders = JSON.parseArray(r.body);
            } catch (JSONException e) {
                orders = null;
            }
            JSONObject out = new JSONObject(true);
            if (orders == null || orders.isEmpty()) {
                out.put("status", 1);
                out.put("msg", "a JSON array of orders needed");
                return out;
            }
            JSONArray results = new JSONArray();
            for (int i = 0; i < orders.size(); i++) {
                JSONObject order = orders.getJSONObject(i);
                String missing = missingInOrder(order);
                JSONObject result = new JSONObject(true);
                result.put("orderNumber", order.getString("orderNumber"));
                result.put("status", missing == null ? 0 : 1);
                result.put("msg", missing == null ? "success" : missing);
                if (missing == null) {
                    ORDERS.put(order.getString("orderNumber"), order);
                }
                results.add(result);
            }
            out.put("status", 0);
            out.put("msg", "success");
            out.put("data", results);
            return out;
        });
        PartnerStandIn.Endpoint afterSale = r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            JSONObject out = new JSONObject(true);
            String missing = in == null ? "body is no JSON object" : PartnerStandIn.missing(in, "afterOrderNumber", "orderNumber", "processType");
            if (missing == null) {
                missing = PartnerStandIn.missingInLines(in.getJSONArray("itemList"), "itemList", "pharmacyOuterSku", "applyQuantity");
            }
            if (missing != null) {
                out.put("code", 1);
                out.put("msg", missing);
                return out;
            }
            RETURNS.put(in.getString("afterOrderNumber"), in);
            out.put("code", 0);
            out.put("msg", "success");
            return out;
        };
        s.on("/ckerp/refundPush", afterSale);
        s.on("/ckerp/returnAndRefundPush", afterSale);
    }

    private static String missingInOrder(JSONObject order) {
        String missing = PartnerStandIn.missing(order, "orderNumber");
        return missing != null ? missing : PartnerStandIn.missingInLines(order.getJSONArray("orderItemList"), "orderItemList", "pharmacyOuterSku", "itemQuantity");
    }
}
