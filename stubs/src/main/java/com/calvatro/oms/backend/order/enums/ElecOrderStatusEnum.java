package com.calvatro.oms.backend.order.enums;

/**
 * Stand-in for the OMS statuses of an e-prescription order, as the e-prescription service knows
 * them.
 */
public enum ElecOrderStatusEnum {
    PAYED(1);

    private final Integer code;

    ElecOrderStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
