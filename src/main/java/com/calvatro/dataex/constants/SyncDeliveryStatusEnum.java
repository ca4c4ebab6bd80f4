package com.calvatro.dataex.constants;

/**
 * The sync flag of a delivery (so_delivery, so_package): still to be synced to the partner, or
 * nothing more to do (the waybill reached its end). 1 is the flag of a synced row.
 */
public enum SyncDeliveryStatusEnum {
    /**
     * No constant names 1; rows already synced carry it anyway.
     */
    PENDING_SYNC(0),
    NO_OP(2);

    private final Integer status;

    SyncDeliveryStatusEnum(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
