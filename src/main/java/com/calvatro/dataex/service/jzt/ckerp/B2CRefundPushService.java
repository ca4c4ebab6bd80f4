/*
 * Declares one action that takes a string-keyed map and may throw any exception.
 */
package com.calvatro.dataex.service.jzt.ckerp;

import java.util.Map;

public interface B2CRefundPushService {
    void B2CRefundPush(Map<String, String> dataMap) throws Exception;
}
