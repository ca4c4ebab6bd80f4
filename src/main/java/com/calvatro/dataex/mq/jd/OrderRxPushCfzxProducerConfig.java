/*
 * Builds two MQ producers, one for the save topic and one for the update topic, through one helper
 * so both get the same settings. Spring calls close on each when the context shuts down.
 */
package com.calvatro.dataex.mq.jd;

import com.calvatro.dataex.mq.common.MqProduceTopicEnum;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.SendMode;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The producers the prescription-centre consumers resend with: each on its consumer's own topic.
 */
@Configuration
public class OrderRxPushCfzxProducerConfig {

    @Bean(destroyMethod = "close")
    public Producer orderRxPushCfzxSaveProducer() {
        return producer(MqProduceTopicEnum.OMS_TO_DATAEX_PUSH_CFZX_SAVE);
    }

    @Bean(destroyMethod = "close")
    public Producer orderRxPushCfzxUpdateProducer() {
        return producer(MqProduceTopicEnum.OMS_TO_DATAEX_PUSH_CFZX_UPDATE);
    }

    private static Producer producer(MqProduceTopicEnum topic) {
        ProducerConfig config = new ProducerConfig();
        // Sends are synchronous, retried up to three times, with one sending thread per producer.
        config.setMode(SendMode.SYNC_MODE);
        config.setSyncRetryTimes(3);
        config.setThreadPoolSize(1);
        // The destination is the topic named by the enum's code, so each bean publishes only to
        // its own topic.
        return ProducerFactoryImpl.getInstance().createProducer(Destination.topic(topic.getCode()), config);
    }
}
