package com.jd.open.api.sdk.response.ECLP;

import com.jd.open.api.sdk.response.AbstractResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Stand-in for the ECLP answer to a goods registration: the warehouse's goods number.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EclpGoodsTransportGoodsInfoResponse extends AbstractResponse {

    private String goodsNo;
}
