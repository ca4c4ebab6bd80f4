/*
 * Declares one operation that pushes an order from string parameters.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface OrderPushService {

    void orderPush(Map<String, String> params) throws Exception;

}
