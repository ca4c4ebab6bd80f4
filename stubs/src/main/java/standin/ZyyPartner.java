package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for ZhiYaoYun (zyy), under /zyy: its ERP's prescriptions (POST /zyy/prescriptions with
 * the access id and secret, -Dzyy.accessId, -Dzyy.accessSecret; a prescription is put there by
 * POST /zyy/_prescription with its JSON, keyed by its id), the order push and the kd100-style
 * subscription form post.
 */
final class ZyyPartner {

    private static final String ACCESS_ID = System.getProperty("zyy.accessId", "dataex-zyy");
    private static final String ACCESS_SECRET = System.getProperty("zyy.accessSecret", "5f1c8e2a90d47b36");

    private static final Map<String, JSONObject> PRESCRIPTIONS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    private ZyyPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/zyy/_prescription", r -> {
            JSONObject in = json(r);
            if (in == null || isBlank(in.getString("id"))) {
                return answer(1, "id missing", null);
            }
            PRESCRIPTIONS.put(in.getString("id"), in);
            return answer(0, "ok", null);
        });
        s.on("/zyy/prescriptions", r -> {
            JSONObject in = json(r);
            if (in == null || !ACCESS_ID.equals(in.getString("accessId")) || !ACCESS_SECRET.equals(in.getString("accessSecret"))) {
                return answer(401, "accessId or accessSecret wrong", null);
            }
            JSONArray ids = in.getJSONArray("prescriptionIds");
            if (ids == null || ids.isEmpty()) {
                return answer(1, "prescriptionIds missing", null);
            }
            JSONArray data = new JSONArray();
            ids.forEach(id -> {
                if (id != null && PRESCRIPTIONS.containsKey(id.toString())) {
                    data.add(PRESCRIPTIONS.get(id.toString()));
                }
            });
            return answer(0, "ok", data);
        });
        s.on("/zyy/orderPush", r -> {
            JSONObject in = json(r);
            if (in == null || !ACCESS_ID.equals(in.getString("accessId")) || !ACCESS_SECRET.equals(in.getString("accessSecret"))) {
                return push(false, "accessId or accessSecret wrong");
            }
            for (String field : new String[] {"custOrderKey", "prescriptionNo", "drugStoreId", "patientName"}) {
                if (isBlank(in.getString(field))) {
                    return push(false, field + " missing");
                }
            }
            JSONArray drugs = in.getJSONArray("drugs");
            if (drugs == null || drugs.isEmpty()) {
                return push(false, "drugs missing");
            }
            for (int i = 0; i < drugs.size(); i++) {
                if (isBlank(drugs.getJSONObject(i).getString("drugCode")) || drugs.getJSONObject(i).getInteger("drugQty") == null) {
                    return push(false, "drugs[" + i + "] drugCode or drugQty missing");
                }
            }
            boolean again = ORDERS.put(in.getString("custOrderKey"), in) != null;
            return push(true, again ? "order updated" : "order received");
        });
        s.on("/zyy/subscribe", r -> {
            JSONObject param;
            try {
                param = JSON.parseObject(r.params.get("param"));
            } catch (JSONException e) {
                param = null;
            }
            if (!"json".equals(r.params.get("schema")) || param == null || isBlank(param.getString("key"))
                    || isBlank(param.getString("number")) || param.getJSONObject("parameters") == null
                    || isBlank(param.getJSONObject("parameters").getString("callbackurl"))) {
                return kd100(false, "700", "schema json and param with key, number and parameters.callbackurl needed");
            }
            return kd100(true, "200", "submitted");
        });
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

    private static JSONObject answer(int code, String message, Object data) {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put("message", message);
        out.put("data", data);
        return out;
    }

    private static JSONObject push(boolean success, String msg) {
        JSONObject out = new JSONObject(true);
        out.put("success", success);
        out.put("msg", msg);
        return out;
    }

    private static JSONObject kd100(boolean result, String code, String message) {
        JSONObject out = new JSONObject(true);
        out.put("result", result);
        out.put("returnCode", code);
        out.put("message", message);
        return out;
    }
}
