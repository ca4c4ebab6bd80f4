package com.calvatro.dataex.model.kd.ele;

import lombok.Data;

/**
 * Ele.me bird: query a delivery order (POST /v2/order/query).
 */
@Data
public class ElemeQueryOrderRequest {
    /**
     * Same envelope as create and cancel: app_id, salt and signature, then data.
     */
    private String app_id;
    private Integer salt;
    private String signature;
    private ElemeQueryRequestData data;

    @Data
    public static class ElemeQueryRequestData {
        private String partner_order_code;
    }
}
