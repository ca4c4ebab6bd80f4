package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the OMS delivery of a package (table so_delivery): the carrier's waybill, its
 * trace (remark) and where it stands (deliveryType).
 */
@Data
public class SoDeliveryPO extends BasePO {

    private String code;
    private String orderCode;
    private String packageCode;
    private Long merchantId;
    private Long userId;
    private Integer type;
    private Integer deliveryType;
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
    private Date logisticsTime;
    private String remark;
    private String deliveryRemark;
    private Integer syncFlag;
    private String thirdCancelCode;
    private String thirdCancelReason;
    private Integer isAvailable;
}
