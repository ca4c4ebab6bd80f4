package standin;

import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.util.DigestUtils;

/**
 * Stand-in for Meituan, under /meituan: the takeaway platform's order cancel and delivering (form
 * posts signed with sig, the MD5 of URL?sorted-fields + the app's secret; app -Dmeituan.appId,
 * -Dmeituan.appSecret), answering {"data":"ok"} or {"data":"ng","error":{code,msg}}; and the
 * delivery platform (peisong) create and cancel by shop (fields signed with sign, the SHA-1 of the
 * secret + sorted names and values; -Dmeituan.peisong.appKey, -Dmeituan.peisong.appSecret),
 * answering {code, message, data}. GET /meituan/_state shows the orders and deliveries it keeps.
 */
final class MeituanPartner {

    private static final String APP_ID = System.getProperty("meituan.appId", "dataex-mt");
    private static final String APP_SECRET = System.getProperty("meituan.appSecret", "3a9c51e07f2d4b86");
    private static final String PEISONG_KEY = System.getProperty("meituan.peisong.appKey", "dataex-ps");
    private static final String PEISONG_SECRET = System.getProperty("meituan.peisong.appSecret", "b41e8d0c6a2f9735");

    /** Order id -> its state (cancelled, delivering). */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    /** Delivery id -> the delivery order as created, with its mt_peisong_id and state. */
    private static final Map<String, JSONObject> DELIVERIES = new ConcurrentHashMap<>();

    private MeituanPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/meituan/api/v1/order/cancel", r -> {
            String refused = refusedOrder(s, r, "reason", "reason_code");
            if (refused != null) {
                return ng(1, refused);
            }
            if ("cancelled".equals(ORDERS.get(r.params.get("order_id")))) {
                return ng(3, "order " + r.params.get("order_id") + " already cancelled");
            }
            ORDERS.put(r.params.get("order_id"), "cancelled");
            return ok();
        });
        s.on("/meituan/api/v1/order/delivering", r -> {
            String refused = refusedOrder(s, r);
            if (refused != null) {
                return ng(1, refused);
            }
            if ("cancelled".equals(ORDERS.get(r.params.get("order_id")))) {
                return ng(3, "order " + r.params.get("order_id") + " cancelled");
            }
            ORDERS.put(r.params.get("order_id"), "delivering");
            return ok();
        });
        s.on("/meituan/peisong/order/createByShop", r -> {
            String refused = refusedPeisong(r, "delivery_id", "order_id", "shop_id", "receiver_name", "receiver_address", "receiver_phone");
            if (refused != null) {
                return PartnerStandIn.answer(1001, refused, null);
            }
            JSONObject delivery = new JSONObject(new TreeMap<>(r.params));
            JSONObject known = DELIVERIES.get(r.params.get("delivery_id"));
            if (known != null && !"cancelled".equals(known.getString("state"))) {
                return PartnerStandIn.answer(2001, "delivery_id " + r.params.get("delivery_id") + " exists", null);
            }
            delivery.put("mt_peisong_id", "MTPS" + System.nanoTime());
            delivery.put("state", "created");
            DELIVERIES.put(r.params.get("delivery_id"), delivery);
            JSONObject data = new JSONObject(true);
            data.put("delivery_id", delivery.get("delivery_id"));
            data.put("mt_peisong_id", delivery.get("mt_peisong_id"));
            data.put("order_id", delivery.get("order_id"));
            return PartnerStandIn.answer(0, "成功", data);
        });
        s.on("/meituan/peisong/order/delete", r -> {
            String refused = refusedPeisong(r, "delivery_id", "mt_peisong_id", "cancel_reason_id", "cancel_reason");
            if (refused != null) {
                return PartnerStandIn.answer(1001, refused, null);
            }
            JSONObject delivery = DELIVERIES.get(r.params.get("delivery_id"));
            if (delivery == null || !delivery.getString("mt_peisong_id").equals(r.params.get("mt_peisong_id"))
                    || "cancelled".equals(delivery.getString("state"))) {
                return PartnerStandIn.answer(2001, "no delivery " + r.params.get("delivery_id") + "/" + r.params.get("mt_peisong_id") + " to cancel", null);
            }
            delivery.put("state", "cancelled");
            delivery.put("cancel_reason", r.params.get("cancel_reason"));
            JSONObject data = new JSONObject(true);
            data.put("delivery_id", delivery.get("delivery_id"));
            data.put("mt_peisong_id", delivery.get("mt_peisong_id"));
            return PartnerStandIn.answer(0, "成功", data);
        });
        s.on("/meituan/_state", r -> {
            JSONObject state = new JSONObject(true);
            state.put("orders", ORDERS);
            state.put("deliveries", DELIVERIES);
            return state;
        });
    }

    /** Why an order call is refused (app, timestamp, sig, order_id, the fields named), or null. */
    private static String refusedOrder(PartnerStandIn s, PartnerStandIn.Request r, String... fields) {
        if (!APP_ID.equals(r.params.get("app_id"))) {
            return "app_id " + r.params.get("app_id") + " unknown";
        }
        for (String field : fields) {
            if (PartnerStandIn.isBlank(r.params.get(field))) {
                return field + " missing";
            }
        }
        if (PartnerStandIn.isBlank(r.params.get("timestamp")) || r.params.get("order_id") == null || !r.params.get("order_id").matches("\\d+")) {
            return "timestamp or order_id missing";
        }
        String text = "http://127.0.0.1:" + s.port() + r.path + "?" + sorted(r.params, "sig", "&", "=") + APP_SECRET;
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8)).equals(r.params.get("sig")) ? null : "sig wrong";
    }

    /** Why a delivery call is refused (appkey, timestamp, sign, the fields named), or null. */
    private static String refusedPeisong(PartnerStandIn.Request r, String... fields) {
        if (!PEISONG_KEY.equals(r.params.get("appkey")) || PartnerStandIn.isBlank(r.params.get("timestamp"))) {
            return "appkey or timestamp wrong";
        }
        for (String field : fields) {
            if (PartnerStandIn.isBlank(r.params.get(field))) {
                return field + " missing";
            }
        }
        return SecureUtil.sha1(PEISONG_SECRET + sorted(r.params, "sign", "", "")).equals(r.params.get("sign")) ? null : "sign wrong";
    }

    private static String sorted(Map<String, String> params, String leftOut, String between, String inside) {
        return new TreeMap<>(params).entrySet().stream().filter(e -> !leftOut.equals(e.getKey()))
                .map(e -> e.getKey() + inside + e.getValue()).collect(Collectors.joining(between));
    }

    private static JSONObject ok() {
        JSONObject out = new JSONObject(true);
        out.put("data", "ok");
        return out;
    }

    private static JSONObject ng(int code, String msg) {
        JSONObject error = new JSONObject(true);
        error.put("code", code);
        error.put("msg", msg);
        JSONObject out = new JSONObject(true);
        out.put("data", "ng");
        out.put("error", error);
        return out;
    }
}
