package com.calvatro.dataex.biz.meituan.model.dto;

import lombok.Data;

/**
 * A Meituan delivery (peisong) order to cancel: the package's delivery id, the platform's id for
 * it, and the reason.
 */
@Data
public class CancelPackageDTO {

    private Long deliveryId;
    private String mtPeisongId;
    /**
     * Null fields are left out of the cancel request and of its sign.
     */
    private Integer cancelReasonId;
    private String cancelReason;
}
