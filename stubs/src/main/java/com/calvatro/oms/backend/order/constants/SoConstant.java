package com.calvatro.oms.backend.order.constants;

/**
 * Stand-in for the OMS order constants that dataex uses.
 */
public final class SoConstant {

    /** so.order_payment_status: paid */
    public static final Integer PAYMENT_STATUS_PAYED = 3;
    /** so.order_payment_type: paid offline (in store) */
    public static final Integer ORDER_PAYMENT_TYPE_UNDER = 2;
    /** so.order_cance_operate_type: cancelled by the system */
    public static final Integer ORDER_CANCEL_TYPE_SYS = 2;

    private SoConstant() {
    }
}
