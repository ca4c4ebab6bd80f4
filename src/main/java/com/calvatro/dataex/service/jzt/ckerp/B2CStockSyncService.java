/*
 * Declares one action that takes a string-keyed map and may throw any exception.
 */
package com.calvatro.dataex.service.jzt.ckerp;

import java.util.Map;

public interface B2CStockSyncService {
    void B2CStockSync(Map<String, String> dataMap) throws Exception;
}
