package com.jd.open.api.sdk.domain.ECLP.EclpOpenService.response.queryStock;

import lombok.Data;

/**
 * Stand-in for an ECLP stock entry; each field is an array whose first element is the value.
 * Stock type "1" is sellable stock.
 */
@Data
public class WarehouseStockResponse {

    private String[] goodsNo;
    private String[] stockType;
    private int[] usableNum;
}
