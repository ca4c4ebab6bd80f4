package com.calvatro.oms.backend.order.enums;

/**
 * Stand-in for the OMS package statuses (so_package.package_status).
 */
public enum PackageStatusEnum {
    DELIVERED(3040);

    private final Integer code;

    PackageStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
