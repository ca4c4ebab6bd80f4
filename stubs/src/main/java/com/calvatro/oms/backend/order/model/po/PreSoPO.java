package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import lombok.Data;

/**
 * Stand-in for the OMS order as the channel handed it in (table pre_so): the day's sequence
 * number and the channel's extra fields (JSON, e.g. isDelivery, deliveryTime).
 */
@Data
public class PreSoPO extends BasePO {
    private String orderCode;
    private String daySeq;
    private String extInfo;
}
