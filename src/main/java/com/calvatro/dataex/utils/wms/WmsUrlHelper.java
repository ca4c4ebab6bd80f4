package com.calvatro.dataex.utils.wms;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs a partner API URL: appends the app id, a millisecond timestamp and the sign that
 * WmsSignHelper makes of those two with the secret.
 */
public class WmsUrlHelper {

    public static String getUrlWithParam(String url, String appId, String appSecret) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        // The same timestamp is both signed and sent, so the two always agree.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String sign = WmsSignHelper.generateSign(params, appSecret);
        // Appends with & when the url already has a query; only appId is URL-encoded.
        return url + (url.contains("?") ? "&" : "?")
                + "appId=" + URLEncoder.encode(appId, StandardCharsets.UTF_8.name())
                + "&timestamp=" + params.get("timestamp")
                + "&sign=" + sign;
    }
}
