package com.calvatro.oms.backend.order.omsenum;

/**
 * Stand-in for the OMS enumerations: the codes dataex uses.
 */
public enum OmsEnums {

    /** e-prescription served by the warehouse ERP (so_extend.e_prescription_service). */
    EPRESCRIPTIONSERVICE_ERP(2),
    /** an order cancelled by the system (so.order_cance_operate_type) */
    REASON_CONFIG_CANCELORDER_SYSTEM(2),
    /** system cancel reasons (so.order_cancel_reason_id): the doctor refused the prescription */
    REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YSBHCFSQ(2003),
    /** the doctor did not take the interview */
    REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YSWJZQX(2004);

    private final Integer code;

    OmsEnums(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
