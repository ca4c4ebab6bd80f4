/*
 * Contract for pushing an order's status change from a string map of fields.
 */
package com.calvatro.dataex.service.elec;

import java.util.Map;

public interface ElecOrderService {

    /**
     * 订单状态类型变更
     * @param map
     */
    void orderStatusPush(Map<String, String> map);
}
