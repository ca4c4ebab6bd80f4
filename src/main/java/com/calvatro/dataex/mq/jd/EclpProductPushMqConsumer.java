/*
 * Receives product-creation messages and forwards their product ids to EclpSyncProductService for
 * sending. The consumer is built, given its listener and started in afterPropertiesSet, and closed
 * in destroy. A message is ignored while the "eclpSwitch" switch is off. Otherwise its JSON
 * content supplies an "ids" array, and errors are logged without propagating.
 */
package com.calvatro.dataex.mq.jd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.mq.common.ConsumerUtil;
import com.calvatro.dataex.mq.common.MqConsumerTopicEnum;
import com.calvatro.dataex.mq.common.MqProduceTopicEnum;
import com.calvatro.dataex.service.jd.EclpSyncProductService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.MessageListener;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.config.switcher.Switcher;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * 京东物流新增商品数据消费类
 */
@Component
public class EclpProductPushMqConsumer implements InitializingBean, DisposableBean {

    private Consumer consumer;

    @Resource
    private Switcher switcher;

    private final Logger logger = LoggerFactory.getLogger(EclpProductPushMqConsumer.class);
    @Resource
    private EclpSyncProductService eclpSyncProductService;

    @Override
    public void afterPropertiesSet() {
        // Subscribes with the producer topic SEARCH_CACHE_UPDATE_PRO_MQ paired with the consumer
        // topic MP_INFORM_CREATE_MQ.
        consumer = ConsumerUtil.getConsumer(MqProduceTopicEnum.SEARCH_CACHE_UPDATE_PRO_MQ, MqConsumerTopicEnum.MP_INFORM_CREATE_MQ);
        consumer.setListener(new MessageListener() {
            @Override
            public void onMessage(Message message) {
                if(!switcher.getBoolean("eclpSwitch")){
                    return;
                }
                if (logger.isInfoEnabled()) {
                    logger.info("新增商品消息消费开始 : " + JsonUtils.objectToJsonString(message.getContent()));
                }
                try {
                    // Content that cannot be parsed as a JSON object raises an exception, which
                    // the catch below handles.
                    JSONObject productContent = JSON.parseObject(message.getContent());
                    String productIds = productContent.getString("ids");
                    // For example, {"ids":[101,102]} yields the text "[101,102]", which is parsed
                    // to the list [101, 102]; a missing or blank ids field sends nothing.
                    if (StringUtils.isNotBlank(productIds)) {
                        List<Long> ids = JSON.parseArray(productIds,Long.class);
                        eclpSyncProductService.sendProductByIdsToEclp(ids);
                    }

                    if (logger.isDebugEnabled()) {
                        logger.debug("新增商品消息消费结束");
                    }
                } catch (Exception e) {
                    // The error is logged through the exception factory and the logger, and
                    // nothing is rethrown.
                    OdyExceptionFactory.log(e);
                    logger.error("新增商品消息消费失败", e);
                }
            }
        });
        consumer.start();
    }

    @Override
    public void destroy() {
        consumer.close();
    }
}
