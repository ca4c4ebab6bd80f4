package com.calvatro.mq.common;

import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's MQ client: the one RabbitMQ connection of this process, from the
 * settings mq.host, mq.port, mq.username, mq.password and mq.vhost. Created as a bean factory
 * post-processor, so the settings are in place before any consumer starts in afterPropertiesSet.
 */
@Component
public class MqConnection implements EnvironmentAware, BeanFactoryPostProcessor {

    private static final ConnectionFactory FACTORY = new ConnectionFactory();
    private static Connection connection;

    @Override
    public void setEnvironment(Environment env) {
        synchronized (MqConnection.class) {
            String before = FACTORY.getHost() + FACTORY.getPort() + FACTORY.getUsername() + FACTORY.getVirtualHost();
            FACTORY.setHost(env.getProperty("mq.host", "127.0.0.1"));
            FACTORY.setPort(env.getProperty("mq.port", Integer.class, 5672));
            FACTORY.setUsername(env.getProperty("mq.username", "guest"));
            FACTORY.setPassword(env.getProperty("mq.password", "guest"));
            FACTORY.setVirtualHost(env.getProperty("mq.vhost", "/"));
            if (connection != null && !before.equals(FACTORY.getHost() + FACTORY.getPort() + FACTORY.getUsername() + FACTORY.getVirtualHost())) {
                connection.abort();
                connection = null;
            }
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }

    /** The connection, opened on first use. */
    public static synchronized Connection get() {
        try {
            if (connection == null || !connection.isOpen()) {
                connection = FACTORY.newConnection("dataex");
            }
            return connection;
        } catch (IOException | TimeoutException e) {
            throw new IllegalStateException("RabbitMQ " + FACTORY.getHost() + ":" + FACTORY.getPort() + " not reachable", e);
        }
    }
}
