/*
 * Registers a Spring bean that Feign runs on each outgoing request, which forces a JSON
 * Content-Type header and then logs the request's path, headers, method and body template at info
 * level.
 */
package com.calvatro.dataex.service.configure;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 为Feign请求统一设置JSON的Content-Type
 *
 */
@Configuration
public class ContentTypeConfigure{

    private static final Logger LOGGER = LoggerFactory.getLogger(ContentTypeConfigure.class);

    /**
     * 拦截器
     */
    @Bean
    public RequestInterceptor requestInterceptor(){
        return new RequestInterceptor() {
            @Override
            public void apply(RequestTemplate requestTemplate) {
                // The header is set before the headers are read, so the logged header map already
                // includes this Content-Type value.
                requestTemplate.header("Content-Type", "application/json");

                Map<String, Collection<String>> headers = requestTemplate.headers();
                String body = requestTemplate.bodyTemplate();
                LOGGER.info("[FeignInterceptor],拦截到请求,path={},header={},method={},body={}", requestTemplate.path(), headers, requestTemplate.method(), body);
            }
        };
    }

}
