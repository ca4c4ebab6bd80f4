package com.calvatro.mq.consumer;

/**
 * Stand-in for the maker's MQ client: receives the messages of one queue and hands them to its
 * listener. start() after close() starts it again.
 */
public interface Consumer {

    void setListener(MessageListener listener);

    void start();

    void close();
}
