package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * Callers pass the raw string map; the implementation reads only "orderCode" from it.
 */
public interface B2COrderPushService {
    /**
     * 门店通B2C订单信息推送接口
     * @param dataMap
     * @throws Exception
     */
    void B2COrderPush(Map<String, String> dataMap) throws Exception;
}
