/*
 * Carries one drug line of a prescription as nullable fields, with plain getters and setters and a
 * toString that lists them all. Apart from the id and the type, every value, including dose, price
 * and quantity, is kept as a String. No parsing, unit check or arithmetic happens here, and
 * whatever text the sender gave is returned unchanged.
 */
package com.calvatro.dataex.model.dto;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class
 * members; adding, removing or retyping a field changes it and makes instances serialized before
 * the change unreadable.
 */
public class PrescriptionDrugInfoDTO implements Serializable {

    /**
     * 药品ID
     */
    private Long id;

    /**
     * 药品类型
     */
    private Integer drugType;

    /**
     * 药品名
     */
    private String drugName;

    /**
     * 药品编码
     */
    private String drugCode;

    /**
     * 药品图片
     */
    private String drugImageUrl;

    /**
     * 规格
     */
    private String drugSpecification;

    /**
     * 给药途径
     */
    private String drugRouteName;

    /**
     * 给药途径代码
     */
    private String drugRouteCode;

    /**
     * 生产厂家
     */
    private String drugFactory;

    /**
     * 每次剂量
     */
    private String onceDose;

    /**
     * 每次剂量单位
     */
    private String onceUnit;

    /**
     * 用药频次
     */
    private String medicationFrequencyName;

    /**
     *用药频次编码
     */
    private String medicationFrequencyCode;

    /**
     * 用药时间
     */
    private String doseTime;

    /**
     * 单价
     */
    private String drugPrice;

    /**
     * 单位
     */
    private String drugUnit;

    /**
     * 数量
     */
    private String drugNum;


    /**
     * 校验信息
     */
    private String checkMessage;

    /**
     * 备注
     */
    private String remark;


    /**
     * The id is a Long, so an unset id comes back as null rather than 0, and unboxing it into a
     * long throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The type is a boxed Integer whose codes are not defined in this class; null means it was not
     * set.
     */
    public Integer getDrugType() {
        return drugType;
    }

    public void setDrugType(Integer drugType) {
        this.drugType = drugType;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getDrugImageUrl() {
        return drugImageUrl;
    }

    public void setDrugImageUrl(String drugImageUrl) {
        this.drugImageUrl = drugImageUrl;
    }

    public String getDrugSpecification() {
        return drugSpecification;
    }

    public void setDrugSpecification(String drugSpecification) {
        this.drugSpecification = drugSpecification;
    }

    public String getDrugRouteName() {
        return drugRouteName;
    }

    public void setDrugRouteName(String drugRouteName) {
        this.drugRouteName = drugRouteName;
    }

    public String getDrugRouteCode() {
        return drugRouteCode;
    }

    public void setDrugRouteCode(String drugRouteCode) {
        this.drugRouteCode = drugRouteCode;
    }

    public String getDrugFactory() {
        return drugFactory;
    }

    public void setDrugFactory(String drugFactory) {
        this.drugFactory = drugFactory;
    }

    /**
     * Dose and its unit are separate strings, for example 0.5 and g, and any combining of the two
     * is left to the reader of this object.
     */
    public String getOnceDose() {
        return onceDose;
    }

    public void setOnceDose(String onceDose) {
        this.onceDose = onceDose;
    }


    public String getOnceUnit() {
        return onceUnit;
    }

    public void setOnceUnit(String onceUnit) {
        this.onceUnit = onceUnit;
    }

    public String getMedicationFrequencyName() {
        return medicationFrequencyName;
    }

    public void setMedicationFrequencyName(String medicationFrequencyName) {
        this.medicationFrequencyName = medicationFrequencyName;
    }

    public String getMedicationFrequencyCode() {
        return medicationFrequencyCode;
    }

    public void setMedicationFrequencyCode(String medicationFrequencyCode) {
        this.medicationFrequencyCode = medicationFrequencyCode;
    }

    public String getDoseTime() {
        return doseTime;
    }

    public void setDoseTime(String doseTime) {
        this.doseTime = doseTime;
    }

    /**
     * Price is text, so a caller must parse it, for example with new BigDecimal(getDrugPrice()),
     * which throws NumberFormatException for non-numeric text and NullPointerException when the
     * price is unset.
     */
    public String getDrugPrice() {
        return drugPrice;
    }

    public void setDrugPrice(String drugPrice) {
        this.drugPrice = drugPrice;
    }

    public String getDrugUnit() {
        return drugUnit;
    }

    public void setDrugUnit(String drugUnit) {
        this.drugUnit = drugUnit;
    }

    /**
     * Quantity is text as well: Integer.parseInt rejects "2.0", while new BigDecimal accepts it.
     */
    public String getDrugNum() {
        return drugNum;
    }

    public void setDrugNum(String drugNum) {
        this.drugNum = drugNum;
    }

    public String getCheckMessage() {
        return checkMessage;
    }

    public void setCheckMessage(String checkMessage) {
        this.checkMessage = checkMessage;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The printed label is PrescriptionDrugInfo without the DTO suffix, and every field except id
     * and drugType is wrapped in single quotes, so a null String shows as 'null'.
     */
    @Override
    public String toString() {
        return "PrescriptionDrugInfo{" +
                "id=" + id +
                ", drugType=" + drugType +
                ", drugName='" + drugName + '\'' +
                ", drugCode='" + drugCode + '\'' +
                ", drugImageUrl='" + drugImageUrl + '\'' +
                ", drugSpecification='" + drugSpecification + '\'' +
                ", drugRouteName='" + drugRouteName + '\'' +
                ", drugRouteCode='" + drugRouteCode + '\'' +
                ", drugFactory='" + drugFactory + '\'' +
                ", onceDose='" + onceDose + '\'' +
                ", onceUnit='" + onceUnit + '\'' +
                ", medicationFrequencyName='" + medicationFrequencyName + '\'' +
                ", medicationFrequencyCode='" + medicationFrequencyCode + '\'' +
                ", doseTime='" + doseTime + '\'' +
                ", drugPrice='" + drugPrice + '\'' +
                ", drugUnit='" + drugUnit + '\'' +
                ", drugNum='" + drugNum + '\'' +
                ", checkMessage='" + checkMessage + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
