/*
 * Nested holder that becomes the JSON body of a delivery creation: the outer object authenticates
 * the call with app_id, salt and signature, and its data describes the order, the pickup point,
 * the receiver and the items. Field names double as JSON keys, so they must not be renamed.
 */
package com.calvatro.dataex.model.kd.ele;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Ele.me bird: create a delivery order (POST /v2/order). The field names are the partner's.
 */
@Data
public class ElemeCreateOrderRequest {
    private String app_id;
    private Integer salt;
    private String signature;
    private ElemeCreateRequestData data;

    @Data
    public static class ElemeCreateRequestData {
        private String partner_remark;
        private String partner_order_code;
        private String notify_url;
        private Integer order_type;
        private TransportInfo transport_info;
        private Long order_add_time;
        /**
         * Amounts, weight and coordinates are BigDecimal so they are sent without floating-point
         * rounding.
         */
        private BigDecimal order_total_amount;
        private BigDecimal order_actual_amount;
        private BigDecimal order_weight;
        private Integer is_invoiced;
        private Integer order_payment_status;
        private Integer order_payment_method;
        private Integer is_agent_payment;
        /**
         * goods_count is set on its own; nothing in this class ties it to the length of
         * items_json.
         */
        private Integer goods_count;
        private ReceiverInfo receiver_info;
        /**
         * An array rather than a list; each element is one line item with its quantity, price and
         * actual price.
         */
        private ItemsJson[] items_json;
    }

    /** Where the rider fetches the goods: the store. */
    @Data
    public static class TransportInfo {
        private String transport_name;
        private String transport_address;
        private BigDecimal transport_longitude;
        private BigDecimal transport_latitude;
        private Integer position_source;
        private String transport_tel;
        private String transport_remark;
    }

    @Data
    public static class ReceiverInfo {
        private String receiver_name;
        private String receiver_primary_phone;
        private String receiver_address;
        private BigDecimal receiver_longitude;
        private BigDecimal receiver_latitude;
        private Integer position_source;
    }

    @Data
    public static class ItemsJson {
        private String item_name;
        private Integer item_quantity;
        private BigDecimal item_price;
        private BigDecimal item_actual_price;
        private Integer is_need_package;
        private Integer is_agent_purchase;
    }
}
