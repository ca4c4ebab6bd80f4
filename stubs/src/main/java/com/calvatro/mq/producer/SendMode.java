package com.calvatro.mq.producer;

/**
 * Stand-in for the maker's MQ client: SYNC_MODE waits until the broker has taken each message.
 */
public enum SendMode {
    SYNC_MODE
}
