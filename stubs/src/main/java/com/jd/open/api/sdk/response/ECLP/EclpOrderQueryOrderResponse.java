package com.jd.open.api.sdk.response.ECLP;

import com.jd.open.api.sdk.response.AbstractResponse;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Stand-in for the ECLP answer to an order query: the statuses the order went through, and its
 * carrier and waybill once shipped.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EclpOrderQueryOrderResponse extends AbstractResponse {

    private QueryorderResult queryorderResult;

    @Data
    public static class QueryorderResult {
        private String eclpSoNo;
        private List<OrderStatus> orderStatusList;
        private String shipperNo;
        private String shipperName;
        private String wayBill;
    }

    @Data
    public static class OrderStatus {
        private int soStatusCode;
        private String soStatusName;
    }
}
