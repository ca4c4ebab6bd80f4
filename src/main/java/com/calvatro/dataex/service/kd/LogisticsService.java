/*
 * Logistics operations: sync package data from a map, fetch delivery information, place Kuaidi100
 * online orders, and subscribe to Kuaidi100 tracking updates.
 */
package com.calvatro.dataex.service.kd;

import java.util.Map;

public interface LogisticsService {

    void syncPackage(Map<String, Object> data) throws Exception;

    /**
     * 获取物流信息
     */
    void getDeliveryInfo();

    /**
     * 快递100在线订单下单接口
     *
     * @param mapData
     */
    void createOrder(Map<String, String> mapData);

    /**
     * 快递100实时查询接口提交物流轨迹订阅
     *
     * @param data
     */
    void subscribe(Map<String, String> data) throws Exception;
}
