package com.sankuai.meituan.waimai.opensdk.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sankuai.meituan.waimai.opensdk.exception.ApiOpException;
import com.sankuai.meituan.waimai.opensdk.exception.ApiSysException;
import com.sankuai.meituan.waimai.opensdk.factory.URLFactory;
import com.sankuai.meituan.waimai.opensdk.util.ConvertUtil;
import com.sankuai.meituan.waimai.opensdk.util.SignGenerator;
import com.sankuai.meituan.waimai.opensdk.vo.SystemParam;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the Meituan open platform SDK's order API: each call posts its fields, signed, to
 * the method's URL (URLFactory) and answers the platform's data ("ok"), or throws the platform's
 * error (ApiOpException) or a failure to call it (ApiSysException). Every call passes through
 * beforeMethod, which a subclass may intercept.
 */
public class OrderAPI {

    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .connectTimeout(Duration.ofSeconds(10)).build();

    public String orderCancel(SystemParam systemParam, Long orderId, String reason, String reasonCode) throws ApiOpException, ApiSysException {
        Map<String, String> params = orderParams(orderId);
        params.put("reason", reason);
        params.put("reason_code", reasonCode);
        return call("orderCancel", systemParam, params);
    }

    public String orderDelivering(SystemParam systemParam, Long orderId, String courierName, String courierPhone) throws ApiOpException, ApiSysException {
        Map<String, String> params = orderParams(orderId);
        params.put("courier_name", courierName);
        params.put("courier_phone", courierPhone);
        return call("orderDelivering", systemParam, params);
    }

    public String orderConfirm(SystemParam systemParam, Long orderId) throws ApiOpException, ApiSysException {
        return call("orderConfirm", systemParam, orderParams(orderId));
    }

    public String orderRefundAgree(SystemParam systemParam, Long orderId, String reason) throws ApiOpException, ApiSysException {
        Map<String, String> params = orderParams(orderId);
        params.put("reason", reason);
        return call("orderRefundAgree", systemParam, params);
    }

    public String orderRefundReject(SystemParam systemParam, Long orderId, String reason) throws ApiOpException, ApiSysException {
        Map<String, String> params = orderParams(orderId);
        params.put("reason", reason);
        return call("orderRefundReject", systemParam, params);
    }

    /** Checks the system parameters and answers the fields to send: theirs, the call's and sig. */
    public Map<String, String> beforeMethod(SystemParam systemParam, Map<String, String> applicationParams, String methodName) throws ApiSysException {
        if (systemParam == null || isBlank(systemParam.getAppId()) || isBlank(systemParam.getSecret())) {
            throw new ApiSysException(ApiSysException.ExceptionEnum.SYSTEM_PARAM_MISSING, null);
        }
        Map<String, String> system = ConvertUtil.convertSystemParamsToMap(systemParam);
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", system.get("app_id"));
        fields.put("timestamp", system.get("timestamp"));
        applicationParams.forEach((k, v) -> {
            if (v != null) {
                fields.put(k, v);
            }
        });
        fields.put("sig", SignGenerator.genSig(URLFactory.genUrlForGenSig(methodName, system, applicationParams)));
        return fields;
    }

    private static Map<String, String> orderParams(Long orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", String.valueOf(orderId));
        return params;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String call(String methodName, SystemParam systemParam, Map<String, String> applicationParams) throws ApiOpException, ApiSysException {
        String form = beforeMethod(systemParam, applicationParams, methodName).entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        String answer;
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(URLFactory.genUrlPrefix(methodName)))
                    .timeout(Duration.ofSeconds(30))
                    .header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                    .POST(HttpRequest.BodyPublishers.ofString(form)).build();
            answer = CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException e) {
            throw new ApiSysException(ApiSysException.ExceptionEnum.NETWORK_ERROR, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiSysException(ApiSysException.ExceptionEnum.NETWORK_ERROR, e);
        }
        JSONObject json;
        try {
            json = JSON.parseObject(answer);
        } catch (JSONException e) {
            throw new ApiSysException(ApiSysException.ExceptionEnum.ANSWER_ERROR, e);
        }
        if (json == null) {
            throw new ApiSysException(ApiSysException.ExceptionEnum.ANSWER_ERROR, null);
        }
        JSONObject error = json.getJSONObject("error");
        if (error != null) {
            throw new ApiOpException(error.getIntValue("code"), error.getString("msg"));
        }
        return json.getString("data");
    }
}
