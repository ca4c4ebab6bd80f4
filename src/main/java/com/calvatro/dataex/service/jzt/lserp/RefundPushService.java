/*
 * Declares refund pushes taking string parameter maps, plus a parameterless updateSoReturn
 * operation.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface RefundPushService {

    void refundPush(Map<String, String> params) throws Exception;

    void returnAndRefundPush(Map<String, String> params) throws Exception;

    void updateSoReturn() throws Exception;
}
