package com.calvatro.mq.consumer;

import com.calvatro.mq.common.message.Destination;

/**
 * Stand-in for the maker's MQ client: makes consumers.
 */
public interface ConsumerFactory {

    /** A consumer of the topic's messages under the consumer name (its own queue). */
    Consumer createLocalConsumer(Destination destination, String consumerName, ConsumerConfig config);
}
