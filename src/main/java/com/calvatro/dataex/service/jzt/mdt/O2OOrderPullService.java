package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * Callers pass the raw string map; each implementation picks the keys it needs, and a missing key
 * reads as null.
 */
public interface O2OOrderPullService {
    /**
     * 门店通-O2O订单拉取接口
     * @param dataMap
     * @throws Exception
     */
    void O2OOrderPull(Map<String, String> dataMap) throws Exception;
}
