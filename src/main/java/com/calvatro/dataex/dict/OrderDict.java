/*
 * Holds two public string constants: a topic name and a consumer name for order status change
 * messages.
 */
package com.calvatro.dataex.dict;

public class OrderDict {
    /**
     * 美团订单状态
     */
    public final static String TOPIC_MT_ORDER_STATUS_CHANGE = "mt_order_status_change";
    /**
     * 美团订单状态
     */
    public final static String CONSUMER_MT_STATUS_CHANGE = "mt_so_status_change";
}
