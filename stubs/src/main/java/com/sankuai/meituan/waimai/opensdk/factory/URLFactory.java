package com.sankuai.meituan.waimai.opensdk.factory;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

/**
 * Stand-in for the Meituan open platform SDK: the URL of each API method, under the setting
 * meituan.api.url (registered with Spring Boot in META-INF/spring), and the text a request is
 * signed over: the URL, the sorted fields and the secret.
 */
public class URLFactory implements EnvironmentAware {

    private static final Map<String, String> PATHS = Map.of(
            "orderCancel", "/order/cancel",
            "orderDelivering", "/order/delivering",
            "orderConfirm", "/order/confirm",
            "orderRefundAgree", "/order/refund/agree",
            "orderRefundReject", "/order/refund/reject");

    private static String urlPrefix;

    @Override
    public void setEnvironment(Environment environment) {
        urlPrefix = environment.getProperty("meituan.api.url");
    }

    public static String genUrlPrefix(String methodName) {
        String path = PATHS.get(methodName);
        if (path == null || urlPrefix == null) {
            throw new IllegalArgumentException("no URL for " + methodName + " (meituan.api.url " + urlPrefix + ")");
        }
        return urlPrefix + path;
    }

    /** URL?k1=v1&k2=v2...secret, the fields sorted by name, those without a value left out. */
    public static String genUrlForGenSig(String methodName, Map<String, String> systemParams, Map<String, String> applicationParams) {
        Map<String, String> fields = new TreeMap<>();
        systemParams.forEach((k, v) -> {
            if (v != null && !"appSecret".equals(k)) {
                fields.put(k, v);
            }
        });
        applicationParams.forEach((k, v) -> {
            if (v != null) {
                fields.put(k, v);
            }
        });
        return genUrlPrefix(methodName) + "?" + fields.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&")) + systemParams.get("appSecret");
    }
}
