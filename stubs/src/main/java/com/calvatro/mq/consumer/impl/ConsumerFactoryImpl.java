package com.calvatro.mq.consumer.impl;

import com.calvatro.mq.common.MqConnection;
import com.calvatro.mq.common.consumer.ConsumerType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.ConsumerConfig;
import com.calvatro.mq.consumer.ConsumerFactory;
import com.calvatro.mq.consumer.MessageListener;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's MQ client over RabbitMQ: the topic is a durable fanout exchange, the
 * consumer name a durable queue bound to it; each of the config's threads is a channel consuming
 * that queue one message at a time.
 */
public final class ConsumerFactoryImpl implements ConsumerFactory {

    private static final ConsumerFactoryImpl INSTANCE = new ConsumerFactoryImpl();

    private ConsumerFactoryImpl() {
    }

    public static ConsumerFactoryImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Consumer createLocalConsumer(Destination destination, String consumerName, ConsumerConfig config) {
        return new RabbitConsumer(destination.getName(), consumerName, config);
    }

    private static final class RabbitConsumer implements Consumer {

        private static final Logger LOGGER = LoggerFactory.getLogger(RabbitConsumer.class);

        private final String topic;
        private final String queue;
        private final ConsumerConfig config;
        private final List<Channel> channels = new ArrayList<>();
        private volatile MessageListener listener;

        RabbitConsumer(String topic, String queue, ConsumerConfig config) {
            this.topic = topic;
            this.queue = queue;
            this.config = config;
        }

        @Override
        public void setListener(MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public synchronized void start() {
            if (!channels.isEmpty() && channels.get(0).isOpen()) {
                return;
            }
            channels.clear();
            boolean ackAfter = config.getConsumerType() == ConsumerType.CLIENT_ACKNOWLEDGE;
            try {
                for (int i = 0; i < Math.max(1, config.getThreadPoolSize()); i++) {
                    Channel channel = MqConnection.get().createChannel();
                    channel.exchangeDeclare(topic, BuiltinExchangeType.FANOUT, true);
                    channel.queueDeclare(queue, true, false, false, null);
                    channel.queueBind(queue, topic, "");
                    channel.basicQos(1);
                    channel.basicConsume(queue, !ackAfter, (tag, delivery) -> {
                        long deliveryTag = delivery.getEnvelope().getDeliveryTag();
                        try {
                            listener.onMessage(new Message(new String(delivery.getBody(), StandardCharsets.UTF_8)));
                            if (ackAfter) {
                                channel.basicAck(deliveryTag, false);
                            }
                        } catch (RuntimeException e) {
                            LOGGER.error("message of {} / {} not handled, dropped", topic, queue, e);
                            if (ackAfter) {
                                channel.basicNack(deliveryTag, false, false);
                            }
                        }
                    }, tag -> { });
                    channels.add(channel);
                }
            } catch (IOException e) {
                throw new IllegalStateException("consumer " + queue + " of " + topic + " not started", e);
            }
        }

        @Override
        public synchronized void close() {
            for (Channel channel : channels) {
                try {
                    if (channel.isOpen()) {
                        channel.close();
                    }
                } catch (IOException | java.util.concurrent.TimeoutException e) {
                    LOGGER.warn("consumer {} not closed cleanly", queue, e);
                }
            }
            channels.clear();
        }
    }
}
