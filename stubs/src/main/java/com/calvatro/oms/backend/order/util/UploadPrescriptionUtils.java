package com.calvatro.oms.backend.order.util;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the OMS prescription upload: a prescription picture, by its address, goes to OSS
 * (the OSS stand-in, setting oss.url), which answers the stored file's id.
 */
@Component
public class UploadPrescriptionUtils implements EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    /** Uploads the picture at the address; answers its OSS file id. */
    public static String uploadPrescription(String url) {
        Map<String, Object> form = new HashMap<>();
        form.put("url", url);
        form.put("dir", "prescription");
        JSONObject answer = JSON.parseObject(HttpUtil.post(environment.getProperty("oss.url") + "/uploadProtectedFileByUrl", form));
        if (answer == null || !answer.getBooleanValue("success")) {
            throw new IllegalStateException("prescription upload failed: " + (answer == null ? null : answer.getString("message")));
        }
        return answer.getString("data");
    }
}
