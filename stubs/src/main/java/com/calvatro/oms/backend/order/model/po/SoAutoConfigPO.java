package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import lombok.Data;

/**
 * Stand-in for the OMS after-sale automation setting of a channel (table so_auto_config): the
 * minutes before an after-sale of the return type is refused, for signed and not signed orders.
 */
@Data
public class SoAutoConfigPO extends BasePO {
    private String sysSource;
    private Integer returnType;
    private String signRejectMinutes;
    private String notSignRejectMinutes;
}
