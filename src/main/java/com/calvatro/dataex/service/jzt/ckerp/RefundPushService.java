package com.calvatro.dataex.service.jzt.ckerp;

import java.util.Map;

/**
 * 退货退款订单推送到ckerp服务接口
 */
public interface RefundPushService {

    /**
     * 退款单推送给ckerp
     */
    void refundPush(Map<String, String> messageMap) throws Exception;


    /**
     * 查询退款订单，推送给ckerp
     */
    void returnAndRefundPush(Map<String, String> messageMap) throws Exception;
}
