/*
 * Contract for the after-inspection return-and-refund push to the ERP, driven by a string
 * parameter map.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface O2OReturnAndRefundPendInspectPushService {


    /**
     * O2O状态-退货退款的情况，待验货后 , （给时空ERP接口）
     * @param dataMap 参数
     */
    void O2OReturnAndRefundPendInspectPush(Map<String, String> dataMap) throws Exception ;
}
