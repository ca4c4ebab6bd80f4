package com.calvatro.oms.backend.util;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the OMS JSON helper.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String objectToJsonString(Object value) {
        return JSON.toJSONString(value);
    }
}
