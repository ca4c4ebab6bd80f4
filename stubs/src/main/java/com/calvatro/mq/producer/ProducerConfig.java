package com.calvatro.mq.producer;

import lombok.Data;

/**
 * Stand-in for the maker's MQ client: how a producer sends (see SendMode) and how often a
 * synchronous send is tried again. The thread pool size is kept for the caller; sends run on the
 * caller's thread.
 */
@Data
public class ProducerConfig {

    private SendMode mode;
    private int syncRetryTimes;
    private int threadPoolSize;
}
