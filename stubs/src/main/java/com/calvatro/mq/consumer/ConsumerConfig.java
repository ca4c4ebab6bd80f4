package com.calvatro.mq.consumer;

import com.calvatro.mq.common.consumer.ConsumerType;

import lombok.Data;

/**
 * Stand-in for the maker's MQ client: how a consumer acknowledges, and how many messages it
 * handles at once.
 */
@Data
public class ConsumerConfig {

    private ConsumerType consumerType;
    private int threadPoolSize = 1;
}
