package com.calvatro.mq.producer.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.mq.common.MqConnection;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.SendMode;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.MessageProperties;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's MQ client over RabbitMQ: a producer publishes to the topic's durable
 * fanout exchange; in SYNC_MODE it waits for the broker's confirm and tries again up to the
 * config's retry times.
 */
public final class ProducerFactoryImpl {

    private static final ProducerFactoryImpl INSTANCE = new ProducerFactoryImpl();

    private ProducerFactoryImpl() {
    }

    public static ProducerFactoryImpl getInstance() {
        return INSTANCE;
    }

    public Producer createProducer(Destination destination, ProducerConfig config) {
        return new RabbitProducer(destination.getName(), config);
    }

    private static final class RabbitProducer implements Producer {

        private final String topic;
        private final ProducerConfig config;
        private Channel channel;

        RabbitProducer(String topic, ProducerConfig config) {
            this.topic = topic;
            this.config = config;
        }

        @Override
        public synchronized void sendMessage(Object message, ProtocolType protocolType) throws SendFailedException {
            byte[] body = (message instanceof String ? (String) message : JSON.toJSONString(message)).getBytes(StandardCharsets.UTF_8);
            boolean sync = config.getMode() == SendMode.SYNC_MODE;
            Exception last = null;
            for (int i = 0; i <= (sync ? Math.max(0, config.getSyncRetryTimes()) : 0); i++) {
                try {
                    if (channel == null || !channel.isOpen()) {
                        channel = MqConnection.get().createChannel();
                        channel.exchangeDeclare(topic, BuiltinExchangeType.FANOUT, true);
                        if (sync) {
                            channel.confirmSelect();
                        }
                    }
                    channel.basicPublish(topic, "", MessageProperties.PERSISTENT_TEXT_PLAIN, body);
                    if (sync) {
                        channel.waitForConfirmsOrDie(10_000);
                    }
                    return;
                } catch (Exception e) {
                    last = e;
                }
            }
            throw new SendFailedException("message to " + topic + " not sent", last);
        }

        @Override
        public synchronized void close() {
            try {
                if (channel != null && channel.isOpen()) {
                    channel.close();
                }
            } catch (Exception e) {
                // the channel is gone either way
            }
            channel = null;
        }
    }
}
