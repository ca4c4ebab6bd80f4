package com.sankuai.meituan.waimai.opensdk.util;

import com.sankuai.meituan.waimai.opensdk.vo.SystemParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Meituan open platform SDK: the system parameters as request fields (app_id,
 * timestamp) and the secret (appSecret), which signs but is never sent.
 */
public final class ConvertUtil {

    private ConvertUtil() {
    }

    public static Map<String, String> convertSystemParamsToMap(SystemParam systemParam) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", systemParam.getAppId());
        map.put("timestamp", String.valueOf(systemParam.getTimestamp()));
        map.put("appSecret", systemParam.getSecret());
        return map;
    }
}
