package com.jd.open.api.sdk.request.ECLP;

import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.ECLP.EclpStockQueryStockResponse;

import lombok.Data;

/**
 * Stand-in for the ECLP request for one page of the warehouse stock.
 */
@Data
public class EclpStockQueryStockRequest implements JdRequest<EclpStockQueryStockResponse> {

    private String deptNo;
    private String warehouseNo;
    private String stockStatus;
    /** 2: leave out goods with no usable stock. */
    private Integer returnZeroStock;
    private Integer currentPage;
    private Integer pageSize;

    @Override
    public String getApiMethod() {
        return "eclp.stock.queryStock";
    }

    @Override
    public Class<EclpStockQueryStockResponse> getResponseClass() {
        return EclpStockQueryStockResponse.class;
    }
}
