package com.calvatro.oms.backend.common.enums;

/**
 * Stand-in for the OMS push sources: which ERP an after-sale order is pushed to (so_return.push_source).
 */
public enum PushSourceEnum {

    /** The chain ERP (lserp). */
    PUSH_SOURCE_CHAINERP(2);

    private final Integer code;

    PushSourceEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
