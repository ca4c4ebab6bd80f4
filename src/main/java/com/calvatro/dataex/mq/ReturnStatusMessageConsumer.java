/*
 * Receives after-sales return status change messages and hands each one, with its return record,
 * to every ReturnStatusMessageHandler bean. Spring injects the application context first, and
 * afterPropertiesSet then collects the handler beans into the map; onMessage depends on that
 * order. For each message it sets the company id and a consumer flag in SystemContext, loads the
 * SoReturnPO by return code and calls every handler, then clears the context in a finally block.
 * An unreadable message, an unknown return code or a message no handler accepts is only logged as
 * an error, because onMessage never throws the declared backout or resend exceptions itself.
 */
package com.calvatro.dataex.mq;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.BackoutMessageException;
import com.calvatro.mq.consumer.MessageListener;
import com.calvatro.mq.consumer.NeedResendException;
import com.calvatro.oms.backend.order.model.dto.input.mq.OrderReturnStatusChangeNotifyInputDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.project.support.base.db.Q;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 售后订单状态变动消息统一接收入口
 */
public class ReturnStatusMessageConsumer implements ApplicationContextAware, InitializingBean, MessageListener {

    private static final Logger LOGGER = LogUtils.getLogger(ReturnStatusMessageConsumer.class);

    /**
     * Keyed by Spring bean name; filled once at startup and only read afterwards.
     */
    private final Map<String, ReturnStatusMessageHandler> handlers = new ConcurrentHashMap<>();

    private ApplicationContext applicationContext;

    @Resource
    SoReturnService soReturnService;

    @SuppressWarnings("NullableProblems")
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // This needs the context from setApplicationContext. An empty result is only logged and
        // does not stop startup, so every later message would end up unconsumed.
        handlers.putAll(applicationContext.getBeansOfType(ReturnStatusMessageHandler.class));
        if (handlers.isEmpty()) {
            LOGGER.error("NOT FOUND ANY OrderStatusMessageHandler!!!");
        }
    }

    @Override
    public void onMessage(Message msg) throws BackoutMessageException, NeedResendException {
        // Stays false unless some handler returns true; it is the only thing checked before the
        // final error log.
        boolean consumed = false;
        if (!handlers.isEmpty()) {
            OrderReturnStatusChangeNotifyInputDTO notify = msg.transferContentToBean(OrderReturnStatusChangeNotifyInputDTO.class);
            // A null conversion result skips all processing and leads straight to the not-consumed
            // log.
            if (notify != null) {
                try {
                    SystemContext.setCompanyId(notify.getCompanyId());
                    SystemContext.put("mqConsumerFlag","1");
                    // The record is loaded once and the same instance goes to every handler, so
                    // changes one handler makes to it are seen by the handlers after it.
                    SoReturnPO soReturn = soReturnService.getPO(new Q().eq("returnCode",notify.getReturnCode()));
                    if (soReturn == null) {
                        LOGGER.error(String.format("returnStatus MSG SO NOT EXIST!!! %s %s", notify.getReturnCode(), JSON.toJSONString(msg)));
                    } else {
                        // ConcurrentHashMap iteration order is unspecified, so handlers must not
                        // rely on running before or after each other.
                        for (Map.Entry<String, ReturnStatusMessageHandler> entry : handlers.entrySet()) {
                            try {
                                // tryHandle comes first, so every handler runs even once one
                                // has consumed the message.
                                consumed = entry.getValue().tryHandle(msg, notify, soReturn) || consumed;
                            } catch (Exception e) {
                                // A failing handler is logged and skipped, and the loop goes on
                                // with the rest; consumed keeps whatever earlier handlers
                                // produced.
                                OdyExceptionFactory.log(e);
                            }
                        }
                    }
                } finally {
                    // Runs even when the lookup or a handler throws, so context values from this
                    // message are not left behind.
                    SystemContext.clean();
                }
            }
        }
        if (!consumed) {
            LOGGER.error(String.format("ReturnStatus MSG IS NOT CONSUMED!!!"));
        }
    }

}
