/*
 * Contract each return status processor implements; the consumer calls tryHandle on every
 * registered handler and treats a true result as the message being consumed.
 */
package com.calvatro.dataex.mq;

import com.calvatro.mq.common.message.Message;
import com.calvatro.oms.backend.order.model.dto.input.mq.OrderReturnStatusChangeNotifyInputDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;

/**
 * 售后订单状态变动消息处理器接口
 */
public interface ReturnStatusMessageHandler {

    boolean tryHandle(Message msg, OrderReturnStatusChangeNotifyInputDTO notify, SoReturnPO soReturn);

}
