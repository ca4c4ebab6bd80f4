/*
 * Contract for syncing one order's status from a string map of sync fields.
 */
package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

public interface EdtOrderStatusService {
    void edtOrderStatus(Map<String,String> dataMap) throws Exception;
}
