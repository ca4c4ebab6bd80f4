package com.calvatro.oms.backend.order.enums;

/**
 * Stand-in for the OMS message codes of the orders.
 */
public enum OrderCodeEnum {
    /** No delivery order has the code. */
    DO_CODE_IS_NOT_EXIST,
    /** The delivery order is past the status the action needs. */
    DO_STATUS_IS_CHANGED
}
