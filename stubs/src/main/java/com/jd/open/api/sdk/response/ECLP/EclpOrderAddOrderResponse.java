package com.jd.open.api.sdk.response.ECLP;

import com.jd.open.api.sdk.response.AbstractResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Stand-in for the ECLP answer to an outbound order: its ECLP order number.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EclpOrderAddOrderResponse extends AbstractResponse {

    private String eclpSoNo;
}
