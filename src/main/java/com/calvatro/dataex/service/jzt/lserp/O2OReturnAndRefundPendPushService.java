/*
 * Contract for pushing pending return-and-refund cases from a string parameter map, with Exception
 * declared.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface O2OReturnAndRefundPendPushService {


    /**
     * O2O状态- 退货退款待处理，未发货/已发货仅退款（给时空ERP接口）
     * @param dataMap 参数
     */
    void O2OReturnAndRefundPendPush(Map<String, String> dataMap) throws Exception ;
}
