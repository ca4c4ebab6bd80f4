package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * Callers pass the raw string map; each implementation picks the keys it needs, and a missing key
 * reads as null.
 */
public interface B2CRefundPushService {
    /**
     * 门店通-未发货／已发货的仅退款完成后，推送接口
     * @param dataMap
     * @throws Exception
     */
    void B2CRefundPush(Map<String, String> dataMap) throws Exception;
}
