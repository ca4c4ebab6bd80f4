package com.calvatro.common.utils.object;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the maker's JSON helper.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String objectToJsonString(Object value) {
        return JSON.toJSONString(value);
    }
}
