package com.calvatro.oms.backend.order.enums;

/**
 * Stand-in for the OMS kinds of prescription import (the data task's type).
 */
public enum PrescriptionImportTypeEnum {

    /** the platforms' prescription files parsed from FTP */
    PRESCRIPTION_PARSE(4);

    private final Integer code;

    PrescriptionImportTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
