package com.calvatro.dataex.model.jd;

/**
 * ECLP outbound order status codes (queryOrder's orderStatusList).
 */
public final class EclpConstant {

    /** 已发货 */
    public static final Integer ORDER_STATUS_SEND = 10018;
    /** 已取消 */
    public static final Integer ORDER_STATUS_CANCELD = 10028;

    /**
     * The values are boxed and above 127, so compare them with equals; == compares identity.
     */
    private EclpConstant() {
    }
}
