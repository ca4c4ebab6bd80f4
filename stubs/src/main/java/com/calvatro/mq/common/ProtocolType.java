package com.calvatro.mq.common;

/**
 * Stand-in for the maker's MQ client: how a message body is written. Bodies are JSON text.
 */
public enum ProtocolType {
    JSON
}
