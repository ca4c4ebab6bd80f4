package com.calvatro.dataex.service.jzt.zyy;

import java.util.Map;

/**
 * 智药云 接口
 */
public interface OrderPushService {
    /**
     * 订单推送智药云
     * @param dataMap 推送订单数据
     * @throws Exception
     */
    void orderPush(Map<String, String> dataMap) throws Exception;

}
