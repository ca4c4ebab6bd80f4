package com.calvatro.dataex.model.kd.ele.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON for the Ele.me bird requests and answers; the field names stay as the classes spell them.
 */
public class JsonUtils {

    /**
     * Stateless, so a single shared instance serves every caller.
     */
    private static final JsonUtils INSTANCE = new JsonUtils();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public String objectToJson(Object object) {
        // fastjson takes keys from getter names, so Lombok's getApp_id yields "app_id".
        return JSON.toJSONString(object);
    }

    public <T> T readValue(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
