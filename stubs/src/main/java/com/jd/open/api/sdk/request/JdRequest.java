package com.jd.open.api.sdk.request;

import com.jd.open.api.sdk.response.AbstractResponse;

/**
 * Stand-in for the JD open platform request: an API method whose answer is read into R. Its
 * other properties are the method's parameters.
 */
public interface JdRequest<R extends AbstractResponse> {

    String getApiMethod();

    Class<R> getResponseClass();
}
