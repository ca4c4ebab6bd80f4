package com.calvatro.oms.backend.order.constants;

/**
 * Stand-in for the OMS package statuses of Ele.me bird deliveries (so_package.package_status).
 */
public enum EleBirdPackageStatusEnum {
    DELIVERED(3040);

    private final Integer code;

    EleBirdPackageStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
