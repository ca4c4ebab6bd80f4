/*
 * Contract for the return-and-refund post-inspection ERP call. It takes a string map and declares
 * Exception to callers.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface O2OReturnAndRefundPendInspectPullService {


    /**
     * O2O状态-退货退款待验货 后场，（给时空ERP接口）
     * @param dataMap 参数
     */
    void O2OReturnAndRefundPendInspectPull(Map<String, String> dataMap) throws Exception ;

}
