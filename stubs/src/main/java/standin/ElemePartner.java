/*
 * Keeps created and cancelled delivery orders in memory only and never posts to the notify_url it
 * requires, whereas the real delivery service sends order status changes to that address.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the Ele.me bird delivery API, under /eleme: delivery orders created and cancelled
 * (/eleme/v2/order, /v2/order/cancel). Each call is checked against its signature: the MD5 of
 * app_id, the app's access token, data (JSON, keys sorted, URL-encoded) and salt. Answers
 * {code: 200, msg, data} or an error code with msg. The app: -Deleme.appId, -Deleme.accessToken.
 */
final class ElemePartner {

    private static final String APP_ID = System.getProperty("eleme.appId", "dataex-eleme-app");
    private static final String ACCESS_TOKEN = System.getProperty("eleme.accessToken", "dataex-eleme-token");

    /** Partner order code -> the order received, with its order_status (1 created, 4 cancelled). */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();

    private ElemePartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/eleme/v2/order", r -> {
            JSONObject data = signedData(r);
            if (data == null) {
                return answer(40001, "app_id or signature wrong", null);
            }
            String missing = PartnerStandIn.missing(data, "partner_order_code", "notify_url", "goods_count", "order_total_amount");
            if (missing == null) {
                missing = PartnerStandIn.missing(data.getJSONObject("receiver_info"), "receiver_name", "receiver_primary_phone", "receiver_address");
            }
            if (missing == null) {
                missing = PartnerStandIn.missing(data.getJSONObject("transport_info"), "transport_name", "transport_address", "transport_tel");
            }
            JSONArray items = data.getJSONArray("items_json");
            if (missing == null && (items == null || items.isEmpty())) {
                missing = "items_json missing";
            }
            if (missing != null) {
                return answer(40000, missing, null);
            }
            data.put("order_status", 1);
            ORDERS.put(data.getString("partner_order_code"), data);
            return answer(200, "success", null);
        });
        s.on("/eleme/v2/order/cancel", r -> {
            JSONObject data = signedData(r);
            if (data == null) {
                return answer(40001, "app_id or signature wrong", null);
            }
            String missing = PartnerStandIn.missing(data, "partner_order_code", "order_cancel_reason_code", "order_cancel_time");
            if (missing != null) {
                return answer(40000, missing, null);
            }
            JSONObject order = ORDERS.get(data.getString("partner_order_code"));
            if (order == null || order.getIntValue("order_status") == 4) {
                return answer(40004, "no open order " + data.getString("partner_order_code"), null);
            }
            order.put("order_status", 4);
            order.put("cancel", data);
            return answer(200, "success", null);
        });
    }

    /** The request's data when its app and signature are right, else null. */
    private static JSONObject signedData(PartnerStandIn.Request r) {
        JSONObject in = r.json();
        if (in == null || !APP_ID.equals(in.getString("app_id")) || in.getJSONObject("data") == null) {
            return null;
        }
        JSONObject data = in.getJSONObject("data");
        String text = URLEncoder.encode(JSON.toJSONString(data, SerializerFeature.MapSortField), StandardCharsets.UTF_8);
        String sign = DigestUtils.md5Hex("app_id=" + APP_ID + "&access_token=" + ACCESS_TOKEN + "&data=" + text + "&salt=" + in.getString("salt"));
        return sign.equals(in.getString("signature")) ? data : null;
    }

    private static JSONObject answer(int code, String msg, Object data) {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put("msg", msg);
        out.put("data", data);
        return out;
    }
}
