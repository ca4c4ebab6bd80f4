package com.calvatro.oms.backend.order.constants;

/**
 * Stand-in for the OMS order dictionary: the codes dataex uses.
 */
public final class OrderDict {

    public static final Integer YES = 1;
    public static final Integer NO = 0;

    /** Status notification: the order went to the warehouse ERP. */
    public static final Integer ORDER_STATUS_CHANGE_NOTIFY_OPERATE_25 = 25;

    /** so.picking_status: picked, and the channel told */
    public static final Integer ORDER_PICKING_STATUS_1 = 1;

    private OrderDict() {
    }
}
