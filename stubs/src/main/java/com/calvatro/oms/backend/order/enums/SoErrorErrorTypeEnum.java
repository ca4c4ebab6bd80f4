package com.calvatro.oms.backend.order.enums;

/**
 * Stand-in for the OMS order error types (so_error.error_type).
 */
public enum SoErrorErrorTypeEnum {
    STOCK(1),
    SYSTEM(2);

    private final Integer code;

    SoErrorErrorTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
