package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * Callers pass the raw string map; each implementation picks the keys it needs, and a missing key
 * reads as null.
 */
public interface B2CReturnAndRefundService {
    /**
     * 门店通-售后订单推送接口
     * @param dataMap
     * @throws Exception
     */
    void B2CReturnAndRefund(Map<String, String> dataMap) throws Exception;
}
