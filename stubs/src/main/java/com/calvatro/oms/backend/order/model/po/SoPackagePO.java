package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the OMS package (table so_package): what was shipped of an order, by which carrier.
 */
@Data
public class SoPackagePO extends BasePO {

    private String orderCode;
    private String packageCode;
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
    /** Picked up by the carrier. */
    private Date collectionTime;
    /** Delivered to the receiver. */
    private Date deliveryTime;
    private Date signTime;
    private Integer packageStatus;
    /** 1 synced to the partner (see SyncDeliveryStatusEnum of dataex for the others). */
    private Integer syncFlag;
    private Long merchantId;
    private Long userId;
    private String remark;
    private Date orderLogisticsTime;
    private BigDecimal outTotalAmount;
    private BigDecimal weight;
}
