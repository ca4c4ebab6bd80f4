package com.jd.open.api.sdk.request.ECLP;

import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.ECLP.EclpOrderQueryOrderResponse;

import lombok.Data;

/**
 * Stand-in for the ECLP request for an outbound order's state.
 */
@Data
public class EclpOrderQueryOrderRequest implements JdRequest<EclpOrderQueryOrderResponse> {

    private String eclpSoNo;

    @Override
    public String getApiMethod() {
        return "eclp.order.queryOrder";
    }

    @Override
    public Class<EclpOrderQueryOrderResponse> getResponseClass() {
        return EclpOrderQueryOrderResponse.class;
    }
}
