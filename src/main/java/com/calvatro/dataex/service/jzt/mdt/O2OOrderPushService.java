package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * Callers pass the raw string map; each implementation picks the keys it needs, and a missing key
 * reads as null.
 */
public interface O2OOrderPushService {
    /**
     * 门店通-O2O订单推送接口
     * @param dataMap
     * @throws Exception
     */
    void O2OOrderPush(Map<String, String> dataMap) throws Exception;
}
