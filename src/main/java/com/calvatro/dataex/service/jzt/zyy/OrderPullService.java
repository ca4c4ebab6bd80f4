package com.calvatro.dataex.service.jzt.zyy;

import java.util.Map;

/**
 * 智药云-正向订单推送接口
 */
public interface OrderPullService {

    /**
     * 智药云-正向订单推送接口
     *
     * @param dataMap
     */
    void orderPull(Map<String, String> dataMap) throws Exception;

}
