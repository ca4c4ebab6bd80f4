package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * Callers pass the raw string map; any failure is thrown to the caller as an exception.
 */
public interface O2ORefundPushService {
    /**
     * 门店通-O2O退款推送接口
     * @param dataMap
     * @throws Exception
     */
    void O2ORefundPush(Map<String, String> dataMap) throws Exception;
}
