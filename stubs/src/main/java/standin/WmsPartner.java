package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WMS (warehouse) API layer, under /wms: shipment documents sent and cancelled
 * (JSON arrays on URLs carrying appId, timestamp and sign, see PartnerStandIn.signedByApp;
 * -Dwms.appId, -Dwms.appSecret), answering code "0",
 * or "1" with a message. GET /wms/_docs shows the documents it keeps.
 */
final class WmsPartner {

    private static final String APP_ID = System.getProperty("wms.appId", "dataex-wms");
    private static final String APP_SECRET = System.getProperty("wms.appSecret", "c7e2049b1d5a8f36");
    private static final String API = "/wms/owms-apilayer-api/api/bizData";

    /** refCode -> the document as sent, with its state (sent, cancelled). */
    private static final Map<String, JSONObject> DOCS = new ConcurrentHashMap<>();

    private WmsPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on(API + "/sendShipmentDoc.do", r -> {
            JSONArray docs = docs(r);
            if (docs == null) {
                return answer("1", "appId, timestamp or sign wrong, or no documents");
            }
            for (int i = 0; i < docs.size(); i++) {
                JSONObject doc = docs.getJSONObject(i);
                String missing = PartnerStandIn.blankField(doc, "refCode", "warehouseCode", "cargownerCode", "shipToAttentionTo", "shipToAddress");
                JSONArray items = doc.getJSONArray("itemList");
                if (missing == null && (items == null || items.isEmpty())) {
                    missing = "itemList";
                }
                for (int j = 0; missing == null && j < items.size(); j++) {
                    missing = PartnerStandIn.blankField(items.getJSONObject(j), "itemCode", "qty");
                }
                if (missing != null) {
                    return answer("1", "documents[" + i + "]: " + missing + " missing");
                }
                JSONObject known = DOCS.get(doc.getString("refCode"));
                if (known != null && !"cancelled".equals(known.getString("state"))) {
                    return answer("1", "refCode " + doc.getString("refCode") + " already sent");
                }
            }
            docs.forEach(d -> {
                JSONObject doc = (JSONObject) d;
                doc.put("state", "sent");
                DOCS.put(doc.getString("refCode"), doc);
            });
            return answer("0", "success");
        });
        s.on(API + "/cancelShipment.do", r -> {
            JSONArray docs = docs(r);
            if (docs == null) {
                return answer("1", "appId, timestamp or sign wrong, or no documents");
            }
            for (int i = 0; i < docs.size(); i++) {
                JSONObject doc = docs.getJSONObject(i);
                JSONObject known = DOCS.get(String.valueOf(doc.getString("refCode")));
                if (known == null || !known.getString("warehouseCode").equals(doc.getString("warehouseCode"))
                        || "cancelled".equals(known.getString("state"))) {
                    return answer("1", "no shipment " + doc.getString("refCode") + " in warehouse " + doc.getString("warehouseCode") + " to cancel");
                }
            }
            docs.forEach(d -> DOCS.get(((JSONObject) d).getString("refCode")).put("state", "cancelled"));
            return answer("0", "success");
        });
        s.on("/wms/_docs", r -> DOCS);
    }

    /** The request's documents when it is signed right and has some, else null. */
    private static JSONArray docs(PartnerStandIn.Request r) {
        if (!PartnerStandIn.signedByApp(r, APP_ID, APP_SECRET)) {
            return null;
        }
        try {
            JSONArray docs = JSONArray.parseArray(r.body);
            return docs == null || docs.isEmpty() ? null : docs;
        } catch (JSONException | ClassCastException e) {
            return null;
        }
    }

    private static JSONObject answer(String code, String message) {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put("message", message);
        return out;
    }
}
