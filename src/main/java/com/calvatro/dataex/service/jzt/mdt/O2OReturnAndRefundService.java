package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * Callers pass the raw string map; any failure is thrown to the caller as an exception.
 */
public interface O2OReturnAndRefundService {
    /**
     * 门店通售后信息同步接口
     * @param dataMap
     * @throws Exception
     */
    void O2OReturnAndRefund(Map<String, String> dataMap) throws Exception;
}
