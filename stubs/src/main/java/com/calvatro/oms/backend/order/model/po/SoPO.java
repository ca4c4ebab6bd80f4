package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the OMS order (table so), with the fields dataex reads and writes.
 */
@Data
public class SoPO extends BasePO {

    private String orderCode;
    /** The order this one was split from. */
    private String parentOrderCode;
    private String outOrderCode;
    private String outOrderSource;
    private String sysSource;
    private Long userId;
    private Long storeId;
    private String storeName;
    private Integer isRx;
    /** 0 not yet pushed to the warehouse ERP, 5 being pushed, 1 pushed. */
    private Integer syncFlag;
    private Date orderCreateTime;
    private String orderRemarkUser;
    private String goodReceiverName;
    private String goodReceiverMobile;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverArea;
    private String goodReceiverStreetName;
    private String goodReceiverAddress;
    private String goodReceiverExactAddress;
    private BigDecimal originalDeliveryFee;
    private BigDecimal discountDeliveryFee;
    private String extInfo;
    private Integer orderStatus;
    /** The warehouse's (ECLP) outbound order number. */
    private String outSendCode;
    private String orderRemarkMerchant;
    private Date expectDeliverDate;
    private String goodReceiverPostcode;
    private String goodReceiverProvinceCode;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    private Integer orderPaymentStatus;
    private Integer orderPaymentType;
    private Date orderPaymentConfirmDate;
    private String seqNo;
    private BigDecimal orderAmount;
    private BigDecimal productAmount;
    private BigDecimal orderDeliveryFee;
    private BigDecimal orderPromotionDiscount;
    private String userMobile;
    private String selfPickerMobile;
    private Integer isCancelled;
    private Date orderCancelDate;
    private Integer orderCanceOperateType;
    private Integer orderCancelReasonId;
    private String orderCsCancelReason;
    private String defineCancelReason;
    private Integer pickingStatus;
    private String identityCardNumber;
    private String selfPickerName;
    private BigDecimal orderBeforeDeliveryFee;
    private BigDecimal orderPaidByCoupon;
    private Long orderDeliveryMethodId;
    private Long merchantId;
    private String goodReceiverLat;
    private String goodReceiverLng;
    private Integer orderSource;
    private Integer mdtJd;
    private Integer orderGivePoints;
    private Integer isLeaf;
    private Integer orderType;
    private Date orderCompleteDate;
}
