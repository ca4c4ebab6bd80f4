package com.calvatro.oms.backend.order.constants;

/**
 * Stand-in for the OMS order statuses; a later step of the order has a higher code.
 */
public enum OrderStatus {
    PAIED(1020),
    TO_CONFIRM(1030),
    CONFIRMED(1031),
    TO_DELIVERY(1032),
    DELIVERED(1040),
    SIGNED(1050),
    COMPLETED(1060),
    CLOSED(1999);

    public final Integer code;

    OrderStatus(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
