package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the channels' platforms as the order data transfer service (odts) reaches them:
 * POST /odts/orderPickingCompleted tells a channel that an order's picking is done (kept by
 * channel and order); and the platforms' prescription pictures, put by POST
 * /channel/_prescriptionPicture?name= (the body is the picture) and got by GET
 * /channel/prescriptionPicture?name=.
 */
final class ChannelPartner {

    /** channel code + "/" + order code -> the notice received */
    private static final Map<String, JSONObject> PICKED = new ConcurrentHashMap<>();
    private static final Map<String, String> PICTURES = new ConcurrentHashMap<>();

    private ChannelPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/odts/orderPickingCompleted", r -> {
            JSONObject in = PartnerStandIn.json(r.body);
            String missing = in == null ? "no notice" : PartnerStandIn.missing(in, "orderCode", "channelCode", "platformOrderId", "merchantShopId");
            if (missing != null) {
                return pop(1, "400", missing);
            }
            boolean again = PICKED.put(in.getString("channelCode") + "/" + in.getString("orderCode"), in) != null;
            return pop(0, "0", again ? "already picked" : "picked");
        });
        s.on("/channel/_prescriptionPicture", r -> {
            String name = r.params.get("name");
            if (name == null || name.isEmpty() || r.body.isEmpty()) {
                return "name and picture needed";
            }
            PICTURES.put(name, r.body);
            return "kept " + name;
        });
        s.on("/channel/prescriptionPicture", r -> {
            String picture = PICTURES.get(String.valueOf(r.params.get("name")));
            if (picture == null) {
                throw new IllegalArgumentException("no picture " + r.params.get("name"));
            }
            return picture;
        });
    }

    private static JSONObject pop(int status, String code, String message) {
        JSONObject out = new JSONObject(true);
        out.put("status", status);
        out.put("code", code);
        out.put("message", message);
        return out;
    }
}
