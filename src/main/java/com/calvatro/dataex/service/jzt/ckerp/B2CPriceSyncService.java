/*
 * Declares one action that takes a string-keyed map and may throw any exception.
 */
package com.calvatro.dataex.service.jzt.ckerp;

import java.util.Map;

public interface B2CPriceSyncService {
    void B2CPriceSync(Map<String, String> dataMap) throws Exception;
}
