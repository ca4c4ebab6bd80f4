package com.calvatro.dataex.common.service;

import com.alibaba.fastjson.JSON;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Posts a body as JSON (UTF-8) to a partner URL and reads the answer as the given type.
 */
@Service
public class CommonRestService {

    /**
     * @param timeoutMillis connect and read timeout in milliseconds; 0 keeps the defaults
     */
    public <T> T postForObject(String url, Object body, Class<T> responseType, long timeoutMillis) {
        // A fresh factory and RestTemplate are built per call, so each call's timeout applies to
        // that call alone. 5000 allows 5 s to connect and 5 s per read.
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        if (timeoutMillis > 0) {
            factory.setConnectTimeout((int) timeoutMillis);
            factory.setReadTimeout((int) timeoutMillis);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.parseMediaType("application/json;charset=UTF-8"));
        // The body is turned into a JSON string first, so RestTemplate sends that text unchanged.
        return new RestTemplate(factory).postForObject(URI.create(url), new HttpEntity<>(JSON.toJSONString(body), headers), responseType);
    }
}
