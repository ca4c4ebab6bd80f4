/*
 * Creates message consumers and caches them, one for each pair of producer topic and consumer
 * topic, with client acknowledgement and a fixed thread pool size.
 */
package com.calvatro.dataex.mq.common;

import com.calvatro.dataex.constants.Constants;
import com.calvatro.mq.common.consumer.ConsumerType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.ConsumerConfig;
import com.calvatro.mq.consumer.ConsumerFactory;
import com.calvatro.mq.consumer.impl.ConsumerFactoryImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费者生成工具类
 */
public class ConsumerUtil {


    private ConsumerUtil() {
    }

    /**
     * The key is the producer code, a dash and the consumer code, for example
     * search_cache_update-mpInformCreateMq; entries are never removed.
     */
    private static Map<String,Consumer> consumerMap = new HashMap<>();

    /**
     * The factory config is built on every call, even on a cache hit, but it is used only when a
     * key is first seen; later calls return the cached consumer unchanged.
     */
    public static Consumer getConsumer(MqProduceTopicEnum produceTopic,MqConsumerTopicEnum consumerTopic){
        ConsumerFactory consumerFactory= ConsumerFactoryImpl.getInstance();
        ConsumerConfig config = new ConsumerConfig();
        config.setConsumerType(ConsumerType.CLIENT_ACKNOWLEDGE);
        config.setThreadPoolSize(Constants.MQ_POOL_SIZE);
        String key=produceTopic.getCode()+"-"+consumerTopic.getCode();
        Consumer consumer = consumerMap.get(key);
        if(null==consumer){
            consumer = consumerFactory.createLocalConsumer(Destination.topic(produceTopic.getCode()), consumerTopic.getCode(), config);
            consumerMap.put(key,consumer);
        }
        return consumer;
    }
}
