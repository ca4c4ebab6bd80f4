package com.calvatro.dataex.mq.jd;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.SendMode;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

import org.slf4j.Logger;

/**
 * <p>Description: 京东仓配取消完成后发送 mq 消息</p>
 *
 */
public class JdSendMqMsg {
    public static Logger logger = LogUtils.getLogger(JdSendMqMsg.class);
    private static ProducerFactoryImpl producerFactoryImpl = ProducerFactoryImpl.getInstance();
    private static volatile ProducerConfig config;

    /**
     * 订单取消完成后给京东发送mq
     *
     * @throws SendFailedException
     */
    public static void sendMqForJdc(Object message) throws SendFailedException {
        // The config is created lazily without synchronisation and published only once it is
        // complete, then shared by later calls; two threads racing here may each build one.
        if (config == null) {
            ProducerConfig newConfig = new ProducerConfig();
            newConfig.setMode(SendMode.SYNC_MODE);
            // Synchronous mode with 3 retries means the caller blocks until the send succeeds or
            // the retries run out, and then sees SendFailedException.
            newConfig.setSyncRetryTimes(3);
            newConfig.setThreadPoolSize(1);
            config = newConfig;
        }

        // A new producer is created for every message and closed in finally, so nothing is held
        // between calls, at the cost of setup per send.
        Producer    producer = producerFactoryImpl.createProducer(Destination.topic("jdc_cancel_finish"),config);
        try {
            producer.sendMessage(message, ProtocolType.JSON);
        } finally {
            producer.close();
        }
    }
}
