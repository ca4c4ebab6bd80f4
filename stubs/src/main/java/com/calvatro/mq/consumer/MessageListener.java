package com.calvatro.mq.consumer;

import com.calvatro.mq.common.message.Message;

/**
 * Stand-in for the maker's MQ client: handles each message a consumer receives.
 */
public interface MessageListener {

    void onMessage(Message message);
}
