package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SMS gateway, under /sms: POST /sms/send with JSON {mobile, content} keeps the
 * text and answers code "0" (or "1" with a message when a field is missing); GET /sms/_sent lists
 * the texts kept.
 */
final class SmsPartner {

    private static final List<JSONObject> SENT = Collections.synchronizedList(new ArrayList<>());

    private SmsPartner() {
    }

    static void register(PartnerStandIn s) {
        s.on("/sms/send", r -> {
            JSONObject text = PartnerStandIn.json(r.body);
            JSONObject out = new JSONObject(true);
            if (text == null || PartnerStandIn.isBlank(text.getString("mobile")) || PartnerStandIn.isBlank(text.getString("content"))) {
                out.put("code", "1");
                out.put("message", "mobile or content missing");
                return out;
            }
            SENT.add(text);
            out.put("code", "0");
            out.put("message", "sent");
            return out;
        });
        s.on("/sms/_sent", r -> SENT);
    }
}
