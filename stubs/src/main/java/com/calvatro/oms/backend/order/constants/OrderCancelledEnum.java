package com.calvatro.oms.backend.order.constants;

/**
 * Stand-in for the OMS cancel reasons of an order.
 */
public enum OrderCancelledEnum {

    ORDER_CANCELLED_TIMEOUT_TREATMENT("超时未处理取消");

    private final String desc;

    OrderCancelledEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
