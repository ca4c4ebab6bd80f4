package com.calvatro.oms.backend.order.enums;

/**
 * Stand-in for the OMS order error reasons (so_error.error_reason).
 */
public enum SoErrorReasonEnum {
    OTHER(99);

    private final Integer code;

    SoErrorReasonEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
