/*
 * Serialized to JSON with the field names exactly as spelt, so renaming a field changes the
 * request; app_id, salt and signature authenticate it and data describes the cancellation.
 */
package com.calvatro.dataex.model.kd.ele;

import lombok.Data;

/**
 * Ele.me bird: cancel a delivery order (POST /v2/order/cancel).
 */
@Data
public class ElemeCancelOrderRequest {
    private String app_id;
    private Integer salt;
    private String signature;
    private CancelOrderRequstData data;

    @Data
    public static class CancelOrderRequstData {
        private String partner_order_code;
        private Integer order_cancel_reason_code;
        private Integer order_cancel_code;
        private String order_cancel_description;
        private Long order_cancel_time;
    }
}
