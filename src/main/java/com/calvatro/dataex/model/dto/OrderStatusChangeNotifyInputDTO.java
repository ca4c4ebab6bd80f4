/*
 * Holds one order-status change as a flat set of nullable fields that a caller fills through the
 * setters and reads back through the getters; no method checks, converts or links one field to
 * another. With no declared constructor, a new instance starts with every field null. Each setter
 * stores the given reference as is, so a mutable Date passed in stays shared with the caller. The
 * class implements Serializable with a fixed version id, and toString prints every field on one
 * line.
 */
package com.calvatro.dataex.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单状态变化的input bean
 * @className OrderStatusChangeNotifyInputDTO
 */
public class OrderStatusChangeNotifyInputDTO implements Serializable {

    /**
     * Java serialization compares this id when reading an instance back, so changing it makes
     * bytes written under the old value fail with InvalidClassException. If the value is left
     * unchanged, fields added later are read as defaults and fields removed are skipped.
     */
    private static final long serialVersionUID = 8157348807135837833L;

    /**
     * 订单编码
     */
    private String orderCode;

    /**
     * 父订单编码
     */
    private String parentOrderCode;

    /**
     * 操作
     */
    private Integer operate;

    /**
     * 主订单状态
     */
    private Integer orderStatus;

    /**
     * 支付类型
     */
    private Integer orderPaymentType;

    /**
     * 支付状态
     */
    private Integer orderPaymentStatus;

    /**
     * 订单促销类型
     */
    private Integer orderPromotionType;


    /**
     * 订单促销状态
     */
    private Integer orderPromotionStatus;

    /**
     * 配送单号
     */
    private String deliverCode;

    /**
     * 下单时间
     */
    private Date auditTime;

    /**
     * 订单接收时间
     */
    private Date orderReceiveDate;

    /**
     * 外部订单编码
     */
    private String outOrderCode;

    /**
     * 公司ID
     */
    private Long companyId;

    /**
     * 商家ID
     */
    private Long merchantId;

    /**
     *  用户ID
     */
    private Long userId;

    /**
     * 订单金额
     */
    private BigDecimal orderAmount;

    /**
     * 订单来源
     */
    private String sysSource;

    /**
     * 店铺id
     */
    private Long distributorId;


    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 创建人
     */
    private String createUsername;

    /**
     * 支付确认时间
     */
    private Date orderPaymentConfirmDate;

    /**
     * 订单配送费
     */
    private BigDecimal orderDeliveryFee;

    /**
     * 赠送积分
     */
    private BigDecimal orderGivePoints;

    /**
     * 退货单号
     */
    private String returnCode;

    /**
     * 订单唯一id
     */
    private String guid;

    /**
     * cps用户id
     */
    private String cpsUid;

    /**
     * 佣金状态
     */
    private Integer brokerageStatus;

    /**
     * Like every getter here it returns the stored value or null, because nothing in the class
     * fills a field on its own.
     */
    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    /**
     * Operate, like the status, type and brokerage fields, is a boxed Integer whose codes are not
     * defined in this class; null means no value was set, which is distinct from 0.
     */
    public Integer getOperate() {
        return operate;
    }

    public void setOperate(Integer operate) {
        this.operate = operate;
    }

    /**
     * Date getters hand out the stored object itself, so a caller that calls setTime on the result
     * also changes this object.
     */
    public Date getOrderReceiveDate() {
        return orderReceiveDate;
    }

    public void setOrderReceiveDate(Date orderReceiveDate) {
        this.orderReceiveDate = orderReceiveDate;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getDeliverCode() {
        return deliverCode;
    }

    public void setDeliverCode(String deliverCode) {
        this.deliverCode = deliverCode;
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Amounts are BigDecimal, so equality checks should use compareTo: 10.0 and 10.00 are not
     * equals but compare as 0.
     */
    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Long getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Long distributorId) {
        this.distributorId = distributorId;
    }

    public Integer getOrderPaymentType() {
        return orderPaymentType;
    }

    public void setOrderPaymentType(Integer orderPaymentType) {
        this.orderPaymentType = orderPaymentType;
    }

    public Integer getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public void setOrderPaymentStatus(Integer orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getOrderPromotionType() {
        return orderPromotionType;
    }

    public void setOrderPromotionType(Integer orderPromotionType) {
        this.orderPromotionType = orderPromotionType;
    }

    public Integer getOrderPromotionStatus() {
        return orderPromotionStatus;
    }

    public void setOrderPromotionStatus(Integer orderPromotionStatus) {
        this.orderPromotionStatus = orderPromotionStatus;
    }

    public Date getOrderPaymentConfirmDate() {
        return orderPaymentConfirmDate;
    }

    public void setOrderPaymentConfirmDate(Date orderPaymentConfirmDate) {
        this.orderPaymentConfirmDate = orderPaymentConfirmDate;
    }

    public BigDecimal getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(BigDecimal orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    /**
     * Points are held as BigDecimal rather than an integer type, so a fractional value such as 2.5
     * passes through unchanged.
     */
    public BigDecimal getOrderGivePoints() {
        return orderGivePoints;
    }

    public void setOrderGivePoints(BigDecimal orderGivePoints) {
        this.orderGivePoints = orderGivePoints;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Held as a String with no format check; setGuid accepts whatever text it is given.
     */
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCpsUid() {
        return cpsUid;
    }

    public void setCpsUid(String cpsUid) {
        this.cpsUid = cpsUid;
    }

    public Integer getBrokerageStatus() {
        return brokerageStatus;
    }

    public void setBrokerageStatus(Integer brokerageStatus) {
        this.brokerageStatus = brokerageStatus;
    }

    /**
     * Lists all 27 fields in declaration order, with String fields in single quotes and the rest
     * bare, so a null String prints as 'null' and cannot be told apart from the text null.
     */
    @Override
    public String toString() {
        // Dates print through Date.toString in the JVM default time zone, and BigDecimal prints
        // through its own toString, which can use exponent form such as 1E+3.
        return "OrderStatusChangeNotifyInputDTO{" +
                "orderCode='" + orderCode + '\'' +
                ", parentOrderCode='" + parentOrderCode + '\'' +
                ", operate=" + operate +
                ", orderStatus=" + orderStatus +
                ", orderPaymentType=" + orderPaymentType +
                ", orderPaymentStatus=" + orderPaymentStatus +
                ", orderPromotionType=" + orderPromotionType +
                ", orderPromotionStatus=" + orderPromotionStatus +
                ", deliverCode='" + deliverCode + '\'' +
                ", auditTime=" + auditTime +
                ", orderReceiveDate=" + orderReceiveDate +
                ", outOrderCode='" + outOrderCode + '\'' +
                ", companyId=" + companyId +
                ", merchantId=" + merchantId +
                ", userId=" + userId +
                ", orderAmount=" + orderAmount +
                ", sysSource='" + sysSource + '\'' +
                ", distributorId=" + distributorId +
                ", createTime=" + createTime +
                ", createUsername='" + createUsername + '\'' +
                ", orderPaymentConfirmDate=" + orderPaymentConfirmDate +
                ", orderDeliveryFee=" + orderDeliveryFee +
                ", orderGivePoints=" + orderGivePoints +
                ", returnCode='" + returnCode + '\'' +
                ", guid='" + guid + '\'' +
                ", cpsUid='" + cpsUid + '\'' +
                ", brokerageStatus=" + brokerageStatus +
                '}';
    }
}
