package com.calvatro.oms.backend.order.util;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the OMS file addresses: a stored file id becomes its download address at OSS (the
 * OSS stand-in, setting oss.url).
 */
@Component
public class ApiSignatureUtil implements EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    /** The address of a stored file; an address stays as it is. */
    public static String getFileUrl(String path) {
        if (StringUtils.isBlank(path) || path.startsWith("http")) {
            return path;
        }
        return environment.getProperty("oss.url") + "/file?key=" + URLEncoder.encode(path, StandardCharsets.UTF_8);
    }

    /** The addresses of comma-separated stored files, as a JSON object numbering them from 1. */
    public static String getFileUrls(String paths) {
        JSONObject urls = new JSONObject(true);
        int i = 1;
        for (String path : StringUtils.split(paths, ',')) {
            urls.put(String.valueOf(i++), getFileUrl(path.trim()));
        }
        return urls.toJSONString();
    }
}
