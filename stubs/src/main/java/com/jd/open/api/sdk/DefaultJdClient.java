/*
 * Each execute posts a form built in a fixed order over a fresh HttpURLConnection (10 s connect,
 * 30 s read) and disconnects afterwards; param_json holds the request minus apiMethod and
 * responseClass.
 */
package com.jd.open.api.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the JD open platform client: posts the request's API method, the app's key and
 * access token and the request's fields as JSON (form field param_json) to the server URL,
 * and reads the JSON answer into the request's response class. The stand-in signs nothing (the
 * app secret is kept).
 */
public class DefaultJdClient {

    private static final SimplePropertyPreFilter PARAM_FILTER = new SimplePropertyPreFilter();

    static {
        PARAM_FILTER.getExcludes().add("apiMethod");
        PARAM_FILTER.getExcludes().add("responseClass");
    }

    private final String serverUrl;
    private final String accessToken;
    private final String appKey;
    private final String appSecret;

    public DefaultJdClient(String serverUrl, String accessToken, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
        this.accessToken = accessToken;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Failures come out as IOException here, including any HTTP status other than 200, whereas the
     * JD SDK's execute declares JdException.
     */
    public <R extends AbstractResponse> R execute(JdRequest<R> request) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("method", request.getApiMethod());
        form.put("app_key", appKey);
        form.put("access_token", accessToken);
        form.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        form.put("v", "2.0");
        form.put("param_json", JSON.toJSONString(request, PARAM_FILTER));
        byte[] body = form.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&")).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(30_000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status != 200) {
                throw new IOException("HTTP " + status + " from " + serverUrl + ": " + answer);
            }
            return JSON.parseObject(answer, request.getResponseClass());
        } finally {
            connection.disconnect();
        }
    }
}
