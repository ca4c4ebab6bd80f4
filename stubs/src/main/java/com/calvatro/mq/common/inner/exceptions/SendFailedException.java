package com.calvatro.mq.common.inner.exceptions;

/**
 * Stand-in for the maker's MQ client: a message could not be sent.
 */
public class SendFailedException extends Exception {

    public SendFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
