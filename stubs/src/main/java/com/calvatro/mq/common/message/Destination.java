package com.calvatro.mq.common.message;

/**
 * Stand-in for the maker's MQ client: where messages go. A topic is a RabbitMQ fanout exchange of
 * that name.
 */
public final class Destination {

    private final String name;

    private Destination(String name) {
        this.name = name;
    }

    public static Destination topic(String name) {
        return new Destination(name);
    }

    public String getName() {
        return name;
    }
}
