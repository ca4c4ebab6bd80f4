package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * Callers pass the raw string map; each implementation picks the keys it needs, and a missing key
 * reads as null.
 */
public interface B2COrderPullService {
    /**
     * 门店通发货后物流信息
     * @param dataMap
     * @throws Exception
     */
    void B2COrderPull(Map<String, String> dataMap) throws Exception;
}
