package com.calvatro.mq.common.message;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the maker's MQ client: a received message, its body being JSON text.
 */
public class Message {

    private final String content;

    public Message(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public <T> T transferContentToBean(Class<T> type) {
        return JSON.parseObject(content, type);
    }
}
