/*
 * Declares a single call that pushes an O2O order from a string-keyed map and declares Exception
 * to callers.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface O2OOrderPushService {


    /**
     * O2O状态-订单推送（给时空ERP接口）
     * @param dataMap 参数
     */
    public void O2OOrderPush(Map<String, String> dataMap) throws Exception ;
}
