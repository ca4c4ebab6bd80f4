/*
 * Models an outbound delivery order header sent to a warehouse system. It carries the order
 * reference and warehouse from the parent class, order data such as type, times, owner, payment,
 * invoicing, delivery and carrier, the summary totals, the ship-to party and address, and the list
 * of line items. Every field is a plain mutable property with no default or validation, so any
 * field may be null until a caller sets it. The totals and the item list are stored independently,
 * and nothing here keeps them consistent.
 */
package com.calvatro.dataex.model.wms.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Extending the common input DTO gives each header a refCode, warehouseCode and refId. Each line
 * item extends the same base and so has its own copies of those three fields, which nothing here
 * fills from the header.
 */
public class WmsSyncDoInputDTO extends WmsCommonInputDTO {
    /**
     * 订单类型
     */
    private Integer type;

    /**
     * 外部订单时间
     */
    private Date orderTime;

    /**
     * 期望到货时间
     */
    private Date expectedArrivalTime;

    /**
     * 货主编码
     */
    private String cargownerCode;
    /**
     * 支付类型
     */
    private String paymentType;
    /**
     * 是否需要发票
     */
    private Integer isNeedInvoice;
    /**
     * 配送类型
     */
    private String deliveryType;
    /**
     * 承运商编码
     */
    private String carrierCode;
    /**
     * 总数量
     */
    private BigDecimal totalQty;
    /**
     * 商品列数
     */
    private Long totalLines;

    /**
     * 收货人/客户 编码
     */
    private String shipToCode;
    /**
     * 收货人/客户 名
     */
    private String shipToName;
    /**
     * 收件人
     */
    private String shipToAttentionTo;
    /**
     * 国家编码
     */
    private String shipToCountryCode;
    /**
     * 省编码
     */
    private String shipToProvinceCode;
    /**
     * 市编码
     */
    private String shipToCityCode;
    /**
     * 地区编码
     */
    private String shipToCountyCode;
    /**
     * 详细地址
     */
    private String shipToAddress;
    /**
     * 固定电话
     */
    private String shipToTel;
    /**
     * 手机
     */
    private String shipToPhoneNum;
    /**
     * 邮编
     */
    private String shipToPostalCode;
    /**
     * 传真
     */
    private String shipToFax;

    /**
     * 明细
     */
    private List<WmsSyncDoItemInputDTO> itemList;

    /**
     * The order type is an Integer code with no allowed values enforced here; null means it was
     * never set.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public Date getExpectedArrivalTime() {
        return expectedArrivalTime;
    }

    public void setExpectedArrivalTime(Date expectedArrivalTime) {
        this.expectedArrivalTime = expectedArrivalTime;
    }

    public String getCargownerCode() {
        return cargownerCode;
    }

    public void setCargownerCode(String cargownerCode) {
        this.cargownerCode = cargownerCode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * The invoice flag is an Integer rather than a boolean, so sender and receiver must agree on
     * its values; nothing here restricts them.
     */
    public Integer getIsNeedInvoice() {
        return isNeedInvoice;
    }

    public void setIsNeedInvoice(Integer isNeedInvoice) {
        this.isNeedInvoice = isNeedInvoice;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    /**
     * totalQty is whatever the caller sets and is not summed from the items' qty. For two lines
     * with qty 3 and 2 the caller should set 5, but a mismatched value is accepted as is.
     */
    public BigDecimal getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(BigDecimal totalQty) {
        this.totalQty = totalQty;
    }

    /**
     * totalLines is likewise not taken from itemList.size(); a caller sending two items must set 2
     * itself.
     */
    public Long getTotalLines() {
        return totalLines;
    }

    public void setTotalLines(Long totalLines) {
        this.totalLines = totalLines;
    }

    public String getShipToCode() {
        return shipToCode;
    }

    public void setShipToCode(String shipToCode) {
        this.shipToCode = shipToCode;
    }

    public String getShipToName() {
        return shipToName;
    }

    public void setShipToName(String shipToName) {
        this.shipToName = shipToName;
    }

    public String getShipToAttentionTo() {
        return shipToAttentionTo;
    }

    public void setShipToAttentionTo(String shipToAttentionTo) {
        this.shipToAttentionTo = shipToAttentionTo;
    }

    public String getShipToCountryCode() {
        return shipToCountryCode;
    }

    public void setShipToCountryCode(String shipToCountryCode) {
        this.shipToCountryCode = shipToCountryCode;
    }

    public String getShipToProvinceCode() {
        return shipToProvinceCode;
    }

    public void setShipToProvinceCode(String shipToProvinceCode) {
        this.shipToProvinceCode = shipToProvinceCode;
    }

    public String getShipToCityCode() {
        return shipToCityCode;
    }

    public void setShipToCityCode(String shipToCityCode) {
        this.shipToCityCode = shipToCityCode;
    }

    /**
     * Country, province, city and county are separate codes beside the free-text shipToAddress,
     * and no check ties them together.
     */
    public String getShipToCountyCode() {
        return shipToCountyCode;
    }

    public void setShipToCountyCode(String shipToCountyCode) {
        this.shipToCountyCode = shipToCountyCode;
    }

    public String getShipToAddress() {
        return shipToAddress;
    }

    public void setShipToAddress(String shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    /**
     * shipToTel holds the landline and shipToPhoneNum the mobile number; both are free strings
     * with no format check.
     */
    public String getShipToTel() {
        return shipToTel;
    }

    public void setShipToTel(String shipToTel) {
        this.shipToTel = shipToTel;
    }

    public String getShipToPhoneNum() {
        return shipToPhoneNum;
    }

    public void setShipToPhoneNum(String shipToPhoneNum) {
        this.shipToPhoneNum = shipToPhoneNum;
    }

    public String getShipToPostalCode() {
        return shipToPostalCode;
    }

    public void setShipToPostalCode(String shipToPostalCode) {
        this.shipToPostalCode = shipToPostalCode;
    }

    public String getShipToFax() {
        return shipToFax;
    }

    public void setShipToFax(String shipToFax) {
        this.shipToFax = shipToFax;
    }

    /**
     * Returns the same list instance that was set, not a copy, so changes made through it show in
     * this header; it is null if setItemList was never called.
     */
    public List<WmsSyncDoItemInputDTO> getItemList() {
        return itemList;
    }

    /**
     * Stores the given reference as is; a null or empty list is accepted.
     */
    public void setItemList(List<WmsSyncDoItemInputDTO> itemList) {
        this.itemList = itemList;
    }
}
