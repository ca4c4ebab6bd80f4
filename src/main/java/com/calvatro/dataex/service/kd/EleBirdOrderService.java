/*
 * Contract for sending package deliveries to the Eleme delivery service: create an order from a
 * data map, and cancel or query one from an order DTO.
 */
package com.calvatro.dataex.service.kd;

import com.calvatro.dataex.model.kd.ele.ElemeOrderDTO;

import java.util.Map;

public interface EleBirdOrderService {

    void createOrder(Map<String,Object> mapData) throws Exception;
    /**
     * 取消订单
     *
     * @param elemeOrderDTO
     */
    void cancelOrder(ElemeOrderDTO elemeOrderDTO) throws Exception;

    /**
     * 查询订单
     *
     * @param elemeOrderDTO
     */

    void queryOrder(ElemeOrderDTO elemeOrderDTO) throws Exception;

}
