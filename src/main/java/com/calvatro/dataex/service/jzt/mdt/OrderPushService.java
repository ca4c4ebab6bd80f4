package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * No checked exception, so a failed push must surface as a runtime exception.
 */
public interface OrderPushService {
    /**
     * 订单中心推送到门店通发货
     * @param dataMap refid orderCode
     */
    void orderPush(Map<String, String> dataMap);
}
