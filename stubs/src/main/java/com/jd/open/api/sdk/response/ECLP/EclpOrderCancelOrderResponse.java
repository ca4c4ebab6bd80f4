package com.jd.open.api.sdk.response.ECLP;

import com.jd.open.api.sdk.domain.ECLP.EclpOpenService.response.cancelOrder.CancelResult;
import com.jd.open.api.sdk.response.AbstractResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Stand-in for the ECLP answer to a cancel.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EclpOrderCancelOrderResponse extends AbstractResponse {

    private CancelResult cancelorderResult;
}
