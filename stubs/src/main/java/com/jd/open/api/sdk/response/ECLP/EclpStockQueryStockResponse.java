package com.jd.open.api.sdk.response.ECLP;

import com.jd.open.api.sdk.domain.ECLP.EclpOpenService.response.queryStock.WarehouseStockResponse;
import com.jd.open.api.sdk.response.AbstractResponse;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Stand-in for the ECLP answer to a stock query: one page, empty past the last.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EclpStockQueryStockResponse extends AbstractResponse {

    private List<WarehouseStockResponse> querystockResult;
}
