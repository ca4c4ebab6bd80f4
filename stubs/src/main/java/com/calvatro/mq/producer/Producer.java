package com.calvatro.mq.producer;

import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;

/**
 * Stand-in for the maker's MQ client: sends messages to one topic.
 */
public interface Producer {

    /** Sends the message as JSON text (a String as it is). */
    void sendMessage(Object message, ProtocolType protocolType) throws SendFailedException;

    void close();
}
