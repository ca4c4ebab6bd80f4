/*
 * Handles return status change messages and asks the cancel service to cancel matching returns.
 * When the "eclpSwitch" switch is on, the content becomes an
 * OrderReturnStatusChangeNotifyInputDTO. SystemContext then receives its company id and an
 * "mqConsumerFlag" of "1", and the return is loaded by returnCode. Only returns of type
 * RETURN_TYPE_RO in RETURN_STATUS_TO_AUDIT status whose order passes checkData reach canCelOrder.
 * The context is cleared in a finally block, and the consumer is started in afterPropertiesSet and
 * closed in destroy.
 */
package com.calvatro.dataex.mq.jd;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.dataex.mq.common.ConsumerUtil;
import com.calvatro.dataex.mq.common.MqConsumerTopicEnum;
import com.calvatro.dataex.mq.common.MqProduceTopicEnum;
import com.calvatro.dataex.service.jd.EclpOrderCancelService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.MessageListener;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.model.dto.input.mq.OrderReturnStatusChangeNotifyInputDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.switcher.Switcher;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class JdReturnStatusMessageHandler implements InitializingBean, DisposableBean {

    @Resource
    SoReturnService soReturnService;
    private Logger logger = LoggerFactory.getLogger(JdReturnStatusMessageHandler.class);
    @Resource
    private Switcher switcher;

    @Resource
    EclpOrderCancelService cancelService;

    private Consumer consumer;

    public void afterPropertiesSet() {
        // Pairs the ORDER_RETURN_STATUS_CHANGE producer topic with the ORDER_RETURN_SEND_JD_MQ
        // consumer topic.
        consumer = ConsumerUtil.getConsumer(MqProduceTopicEnum.ORDER_RETURN_STATUS_CHANGE, MqConsumerTopicEnum.ORDER_RETURN_SEND_JD_MQ);

        consumer.setListener(new MessageListener() {
            @Override
            public void onMessage(Message message) {

                if(!switcher.getBoolean("eclpSwitch")){
                    return;
                }
                /**
                 * 1.非退货和拒收，挑出来。
                 * 2.根据业务状态，判断是待审核状态，然后给eclp发消息
                 */
                if (logger.isInfoEnabled()) {
                    logger.info("收到售后单状态变化消息：{}", JSON.toJSONString(message.getContent()));
                }
                try {
                    OrderReturnStatusChangeNotifyInputDTO notify = message.transferContentToBean(OrderReturnStatusChangeNotifyInputDTO.class);
                    if (logger.isInfoEnabled()) {
                        logger.info("收到售后单状态变化消息 notify：{}", JSON.toJSONString(notify));
                    }
                    // A null result skips all work, including setting and cleaning SystemContext.
                    if (notify != null) {
                        try {
                            // Set before the lookup so the company id is in place for
                            // soReturnService, and cleared by the finally block whatever path is
                            // taken.
                            SystemContext.setCompanyId(notify.getCompanyId());
                            SystemContext.put("mqConsumerFlag", "1");
                            SoReturnPO soReturn = soReturnService.getPO(new Q().eq("returnCode", notify.getReturnCode()));
                            // An unknown return code ends handling after an error log; the finally
                            // block still runs.
                            if (soReturn == null) {
                                logger.error(String.format("returnStatus MSG SO NOT EXIST!!! %s", notify.getReturnCode(), JSON.toJSONString(message)));
                                return;
                            }
                            // Any type other than RETURN_TYPE_RO stops here, whatever its status.
                            if (!ReturnConstant.RETURN_TYPE_RO.equals(soReturn.getType())){
                                logger.info("收到已发货售后单跳过发送京东仓 售后单号 ： " + soReturn.getReturnCode());
                                return;
                            }

                            // 如果是待审核，取消
                            if (ReturnConstant.RETURN_STATUS_TO_AUDIT.equals(soReturn.getReturnStatus())) {
                                // checkData decides from the order code alone whether cancellation
                                // is attempted; when it returns false, the message ends with only
                                // the completion log.
                                if ( cancelService.checkData(soReturn.getOrderCode())){
                                    // The inner catch keeps a cancel failure from reaching the
                                    // outer handler, so that failure is logged with its own error
                                    // text.
                                    try{
                                        cancelService.canCelOrder(soReturn.getOrderCode(),soReturn.getId());
                                    }   catch (Exception e){
                                        OdyExceptionFactory.log(e);
                                        logger.error("调用京东仓取消售后单发生异常",e);
                                    }
                                }
                            }



                        } finally {
                            // notify is non-null in this block, so the completion log runs for
                            // every processed message, early returns included.
                            logger.info("收到售后单状态变化消息完成：{}", notify.getReturnCode());
                            SystemContext.clean();
                        }
                    }
                } catch (Exception e) {
                    // Covers parse failures and errors from the lookup or the context setup; the
                    // message is logged and the exception is not rethrown.
                    OdyExceptionFactory.log(e);
                    logger.error("售后单状态变更已经忽略", e);
                }
            }
        });
        consumer.start();
    }

    public void destroy() {
        consumer.close();
    }

}
