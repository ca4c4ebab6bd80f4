/*
 * Contract for pushing an order prescription that arrives as a string map.
 */
package com.calvatro.dataex.service.jzt.cfzx;

import java.util.Map;

public interface OrderRxPushService {

    void orderRxPush(Map<String, String> orderRxMap) throws Exception;
}
