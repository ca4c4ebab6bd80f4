package com.calvatro.dataex.model.kd.ele;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Ele.me bird signatures: the MD5 (hex) of the fields as "key=value" joined by "&amp;", in the
 * order given; an object value (the request's data) goes as its JSON, keys sorted, URL-encoded.
 */
public class OpenSignHelper {

    /** The signature of a business request: app_id, access_token, data and salt. */
    public static String generateBusinessSign(Map<String, Object> fields) {
        // Fields are joined in the map's iteration order, so pass a LinkedHashMap in the partner's
        // order. {app_id=a, access_token=t, data={"x":1}, salt=5} hashes
        // "app_id=a&access_token=t&data=%7B%22x%22%3A1%7D&salt=5".
        return DigestUtils.md5Hex(fields.entrySet().stream()
                .map(e -> e.getKey() + "=" + text(e.getValue()))
                .collect(Collectors.joining("&")));
    }

    /** The signature of a token request. */
    public static String generateSign(String appId, String salt, String secretKey) {
        return DigestUtils.md5Hex("app_id=" + appId + "&salt=" + salt + "&secret_key=" + secretKey);
    }

    private static String text(Object value) {
        // Strings and numbers go in raw; null becomes the text "null".
        if (value == null || value instanceof String || value instanceof Number) {
            return String.valueOf(value);
        }
        // Sorted keys make the same data always give the same signature.
        return URLEncoder.encode(JSON.toJSONString(value, SerializerFeature.MapSortField), StandardCharsets.UTF_8);
    }
}
