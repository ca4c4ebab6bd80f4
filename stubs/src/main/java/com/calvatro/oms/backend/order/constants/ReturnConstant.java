package com.calvatro.oms.backend.order.constants;

/**
 * Stand-in for the OMS after-sale constants.
 */
public final class ReturnConstant {

    /** Refund only: the goods were not shipped. */
    public static final Integer RETURN_TYPE_RO = 1;
    /** Return and refund: the goods come back. */
    public static final Integer RETURN_TYPE_RD = 2;
    public static final Integer RETURN_STATUS_TO_AUDIT = 4010;

    private ReturnConstant() {
    }
}
