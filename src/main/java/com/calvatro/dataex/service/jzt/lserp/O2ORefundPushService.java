/*
 * Contract for pushing refund-only cases from a string map. Callers must handle the declared
 * Exception.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface O2ORefundPushService {


    /**
     * O2O状态-未发货／已发货时仅退款场景（给时空ERP接口）
     * @param dataMap 参数
     */
    void O2ORefundPush(Map<String, String> dataMap) throws Exception ;
}
