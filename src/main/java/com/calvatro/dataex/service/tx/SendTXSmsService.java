/*
 * Declares two operations that find unpaid orders and send reminder text messages.
 */
package com.calvatro.dataex.service.tx;

public interface SendTXSmsService {

    /**
     * 统计手机号未支付的泰心渠道的订单集合
     */
    void statisticsUnPaidOrderAndSendSmsService();

    /**
     * 统计到店自提的订单未支付短信发送集合
     */
    void statisticsSelfPickOrderAndSendSmsService();
}
