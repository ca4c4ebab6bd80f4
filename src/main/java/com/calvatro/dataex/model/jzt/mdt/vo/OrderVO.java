/*
 * Carries one order's data as a mutable bean: money figures as BigDecimal, times as Date, ids and
 * codes as Long or Integer wrappers, and lists of item, logistic, patient and invoice records. It
 * has only a no-argument constructor, so every field starts as null and is filled through its
 * setter; nothing is checked or derived. Getters hand back the stored references, so callers share
 * the same lists and Date objects with the bean, and a change made through one reference shows up
 * through every other.
 */
package com.calvatro.dataex.model.jzt.mdt.vo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class OrderVO {
    /**
     * Money fields use BigDecimal, so sums and comparisons should go through its methods; equals
     * treats 1.0 and 1.00 as different, while compareTo treats them as equal.
     */
    private BigDecimal businessAmount;
    private BigDecimal businessPrice;
    /**
     * Date is mutable, and the getter returns this same object, so changing it in place alters the
     * order's creation time.
     */
    private Date createTime;
    /**
     * Boxed Long, so an unset id stays null instead of becoming 0.
     */
    private Long customId;
    private BigDecimal discountPrice;
    private BigDecimal freeFreightAmount;
    private BigDecimal freightAmount;
    private BigDecimal fullPrice;
    private String idno;
    private String logisticsPlatype;
    private BigDecimal merchantCommission;
    private BigDecimal merchantFreight;
    private Long merchantId;
    private String note;
    /**
     * Held as a String, unlike the BigDecimal money fields, so arithmetic needs an explicit parse
     * such as new BigDecimal(orderAmount), which throws NumberFormatException on text that is not
     * a number.
     */
    private String orderAmount;
    /**
     * The four lists may be null or empty; no default list is created for any of them.
     */
    private List<OrderItemVO> orderItemList;
    private List<OrderLogisticVO> orderLogistics;
    private List<OrderPatientVO> orderPatient;
    private String orderType;
    private List<OrderInvoice> ordersInvoice;
    private BigDecimal packageAmount;
    private BigDecimal payAmount;
    /**
     * The status and type codes are boxed Integers; unboxing an unset one into an int throws
     * NullPointerException.
     */
    private Integer payStatus;
    private Date payTime;
    private String payType;
    private BigDecimal platformAmount;
    private BigDecimal reduceAmount;
    private Integer sourceType;
    private Integer status;
    private Long thirdplatformCode;

    public OrderVO() {
    }

    public BigDecimal getBusinessAmount() {
        return this.businessAmount;
    }

    public void setBusinessAmount(BigDecimal businessAmount) {
        this.businessAmount = businessAmount;
    }

    public BigDecimal getBusinessPrice() {
        return this.businessPrice;
    }

    public void setBusinessPrice(BigDecimal businessPrice) {
        this.businessPrice = businessPrice;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCustomId() {
        return this.customId;
    }

    public void setCustomId(Long customId) {
        this.customId = customId;
    }

    public BigDecimal getDiscountPrice() {
        return this.discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getFreeFreightAmount() {
        return this.freeFreightAmount;
    }

    public void setFreeFreightAmount(BigDecimal freeFreightAmount) {
        this.freeFreightAmount = freeFreightAmount;
    }

    public BigDecimal getFreightAmount() {
        return this.freightAmount;
    }

    public void setFreightAmount(BigDecimal freightAmount) {
        this.freightAmount = freightAmount;
    }

    public BigDecimal getFullPrice() {
        return this.fullPrice;
    }

    public void setFullPrice(BigDecimal fullPrice) {
        this.fullPrice = fullPrice;
    }

    public String getIdno() {
        return this.idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getLogisticsPlatype() {
        return this.logisticsPlatype;
    }

    public void setLogisticsPlatype(String logisticsPlatype) {
        this.logisticsPlatype = logisticsPlatype;
    }

    public BigDecimal getMerchantCommission() {
        return this.merchantCommission;
    }

    public void setMerchantCommission(BigDecimal merchantCommission) {
        this.merchantCommission = merchantCommission;
    }

    public BigDecimal getMerchantFreight() {
        return this.merchantFreight;
    }

    public void setMerchantFreight(BigDecimal merchantFreight) {
        this.merchantFreight = merchantFreight;
    }

    public Long getMerchantId() {
        return this.merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the raw text, which may be null or not numeric; callers parse it themselves.
     */
    public String getOrderAmount() {
        return this.orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this order's items.
     */
    public List<OrderItemVO> getOrderItemList() {
        return this.orderItemList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * in this bean.
     */
    public void setOrderItemList(List<OrderItemVO> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public List<OrderLogisticVO> getOrderLogistics() {
        return this.orderLogistics;
    }

    public void setOrderLogistics(List<OrderLogisticVO> orderLogistics) {
        this.orderLogistics = orderLogistics;
    }

    public List<OrderPatientVO> getOrderPatient() {
        return this.orderPatient;
    }

    public void setOrderPatient(List<OrderPatientVO> orderPatient) {
        this.orderPatient = orderPatient;
    }

    public List<OrderInvoice> getOrdersInvoice() {
        return this.ordersInvoice;
    }

    public void setOrdersInvoice(List<OrderInvoice> ordersInvoice) {
        this.ordersInvoice = ordersInvoice;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public BigDecimal getPackageAmount() {
        return this.packageAmount;
    }

    public void setPackageAmount(BigDecimal packageAmount) {
        this.packageAmount = packageAmount;
    }

    public BigDecimal getPayAmount() {
        return this.payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public Integer getPayStatus() {
        return this.payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public Date getPayTime() {
        return this.payTime;
    }

    /**
     * Stores the caller's Date by reference, so if the caller later mutates it, payTime here
     * changes too.
     */
    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return this.payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public BigDecimal getPlatformAmount() {
        return this.platformAmount;
    }

    public void setPlatformAmount(BigDecimal platformAmount) {
        this.platformAmount = platformAmount;
    }

    public BigDecimal getReduceAmount() {
        return this.reduceAmount;
    }

    public void setReduceAmount(BigDecimal reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public Integer getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Compare two returned values with equals, because == on boxed Long compares identity and
     * fails for values outside the cached range of -128 to 127.
     */
    public Long getThirdplatformCode() {
        return this.thirdplatformCode;
    }

    public void setThirdplatformCode(Long thirdplatformCode) {
        this.thirdplatformCode = thirdplatformCode;
    }
}
