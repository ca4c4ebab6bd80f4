package com.calvatro.oms.backend.order.constants;

/**
 * Stand-in for the OMS steps of an order's prescription (table so_prescription_progress).
 */
public enum SoPrescriptionProgressType {

    CODE_0(0, "提交问诊申请"),
    CODE_1(1, "医生未接诊"),
    CODE_3(3, "医生驳回处方申请"),
    CODE_10(10, "问诊申请成功");

    public final Integer code;
    public final String message;

    SoPrescriptionProgressType(Integer code, String message) {
        this.code = code;
        this.message = message;
    }
}
