/*
 * sendRequest posts a new form on each call and answers the raw body, or null when the response
 * has none. sendSubscription builds on it and turns any answer without result true into an
 * exception. Neither checks the HTTP status, so an error page comes back as a body like any other.
 */
package com.calvatro.dataex.utils;

import com.alibaba.fastjson.JSON;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts a map as form fields (application/x-www-form-urlencoded, UTF-8) and answers the response body.
 */
@Component
public class HttpHelper {

    public String sendRequest(Map<String, Object> params, String url) throws IOException {
        List<NameValuePair> pairs = new ArrayList<>();
        if (params != null) {
            // A null map sends an empty form. Null values keep their name with a null value, and
            // other values go through String.valueOf.
            params.forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v == null ? null : String.valueOf(v))));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        // A new client is made per call, and try-with-resources closes the response and then the
        // client, so no connection is reused.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            // The body is decoded with the charset the response declares, or UTF-8 when it
            // declares none.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }

    /** Posts a kd100-style subscription form; an answer without result true is an error carrying the answer. */
    public String sendSubscription(Map<String, Object> params, String url) throws IOException {
        String result = sendRequest(params, url);
        // A null body, or one without result true, throws with the body as message; a body that is
        // not JSON fails in the parser first.
        if (result == null || !Boolean.TRUE.equals(JSON.parseObject(result).getBoolean("result"))) {
            throw new RuntimeException(result);
        }
        return result;
    }
}
