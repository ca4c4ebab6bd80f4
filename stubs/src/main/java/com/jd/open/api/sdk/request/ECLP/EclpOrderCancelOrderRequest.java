package com.jd.open.api.sdk.request.ECLP;

import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.ECLP.EclpOrderCancelOrderResponse;

import lombok.Data;

/**
 * Stand-in for the ECLP request that cancels an outbound order.
 */
@Data
public class EclpOrderCancelOrderRequest implements JdRequest<EclpOrderCancelOrderResponse> {

    private String eclpSoNo;

    @Override
    public String getApiMethod() {
        return "eclp.order.cancelOrder";
    }

    @Override
    public Class<EclpOrderCancelOrderResponse> getResponseClass() {
        return EclpOrderCancelOrderResponse.class;
    }
}
