package com.calvatro.mq.common.consumer;

/**
 * Stand-in for the maker's MQ client: CLIENT_ACKNOWLEDGE acknowledges a message once its listener
 * has returned (without a type, on delivery).
 */
public enum ConsumerType {
    CLIENT_ACKNOWLEDGE
}
