/*
 * Carries one prescription order as a serializable bean: header fields for the hospital,
 * department, prescriber, patient, order and pharmacist signatures, plus a list of nested
 * OnlineDrugInfoDTO drug lines. The class holds no logic beyond getters and setters, and with no
 * declared constructor the implicit no-arg one lets bean-style mappers create it empty and fill it
 * through setters. Swagger reads the ApiModelProperty texts to document each field. Two static
 * nested types sit here, DiagnosisResult as a name/code pair and OnlineDrugInfoDTO as one drug
 * line, each with its own toString; the outer class keeps the default Object toString.
 */
package com.calvatro.dataex.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 处方订单信息类
 */
public class DDPrescriptionItemDTO implements Serializable {

    /**
     * Long wrapper, so an unset key stays null instead of 0.
     */
    @ApiModelProperty("主键")
    private Long id;

    /**
     * Kept as received text; nothing here checks its format or uniqueness.
     */
    @ApiModelProperty("电子处方编号")
    private String prescriptionCode;

    @ApiModelProperty("互联网医院code")
    private String onlineHospitalCode;

    @ApiModelProperty("互联网医院code")
    private String onlineHospitalName;

    /**
     * Integer code; the annotation names only value 1, and the setter accepts any other value or
     * null.
     */
    @ApiModelProperty("1-普通处方笺")
    private Integer prescriptionType;

    @ApiModelProperty("科室编码")
    private String deptCode;

    @ApiModelProperty("科室名称")
    private String deptName;

    /**
     * A Long id, while orderId and customerUserId are Strings, so ids from different records
     * arrive in different Java types.
     */
    @ApiModelProperty("医生id")
    private Long partnerId;

    @ApiModelProperty("医生名称")
    private String partnerName;

    /**
     * Held as one String, with no separate name and code.
     */
    @ApiModelProperty("主要诊断")
    private String diagnosis;

    @ApiModelProperty("患者id")
    private Long patientId;

    @ApiModelProperty("就诊人门诊编号")
    private String patientOnlineHospitalCode;

    /**
     * A String, not a Date: the value is stored exactly as received, so parsing format and time
     * zone are left to whoever reads it.
     */
    @ApiModelProperty("开方时间")
    private String createTime;

    @ApiModelProperty("患者名称")
    private String patientName;

    /**
     * A String, so ages with units or other text pass through unchanged; code doing arithmetic
     * must parse it first.
     */
    @ApiModelProperty("病人年龄")
    private String patientAge;

    /**
     * Integer code; this class defines no mapping of its values.
     */
    @ApiModelProperty("病人性别")
    private Integer patientGender;

    @ApiModelProperty("订单id")
    private String orderId;

    /**
     * Integer rather than boolean, so null (not provided) stays distinct from any set value.
     */
    @ApiModelProperty("是否支付")
    private Integer isPay;

    /**
     * Same string form as createTime; no ordering between the two times is enforced.
     */
    @ApiModelProperty("审核通过时间")
    private String approveTime;

    @ApiModelProperty("用户id")
    private String customerUserId;

    /**
     * This and the other signature fields below hold URL strings only; nothing here fetches or
     * validates them.
     */
    @ApiModelProperty("医生签名url")
    private String partnerNameUrl;

    @ApiModelProperty("审方药师")
    private String checkNameUrl;

    @ApiModelProperty("发药药师签名url")
    private String offerNameUrl;

    @ApiModelProperty("调配药师签名url")
    private String deployNameUrl;

    /**
     * The listed codes 1 to 6 are documentation only; the setter accepts any Integer, including
     * null.
     */
    @ApiModelProperty("1:一审; 2:二审通过; 3:二审不通过; 4:失效; 5:作废; 6:已使用")
    private Integer prescriptionStatus;

    /**
     * The setter keeps the list reference it is given, so later changes to the caller's list show
     * through the getter, and a null list stays null rather than becoming empty.
     */
    @ApiModelProperty("药品列表")
    private List<OnlineDrugInfoDTO> prescriptionOnlineDrugInfoList;

    public List<OnlineDrugInfoDTO> getPrescriptionOnlineDrugInfoList() {
        return prescriptionOnlineDrugInfoList;
    }

    public void setPrescriptionOnlineDrugInfoList(List<OnlineDrugInfoDTO> prescriptionOnlineDrugInfoList) {
        this.prescriptionOnlineDrugInfoList = prescriptionOnlineDrugInfoList;
    }

    /**
     * 诊断结果
     */
    public static class DiagnosisResult implements Serializable {

        /**
         * Name and code of one diagnosis; as a static nested type it can be created without an
         * enclosing prescription instance, as bean-style mappers need.
         */
        @ApiModelProperty("诊断名称")
        private String name;

        @ApiModelProperty("诊断code")
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            // Both values are wrapped in single quotes, e.g. name "cold" and code "J00" give
            // DiagnosisResult{name='cold', code='J00'}; a null prints as 'null'.
            return "DiagnosisResult{" +
                    "name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }

    /**
     * One drug line of the prescription; static, so it can be built on its own while a list of
     * them is filled, with no reference back to the outer prescription.
     */
    @ApiModel("处方药列表")
    public static class OnlineDrugInfoDTO implements Serializable {

        /**
         * Free text; this class does not interpret it.
         */
        @ApiModelProperty(value = "审核返回信息")
        private String checkMessage;

        /**
         * A String even though the documented options are numbers 1 to 10, so a value such as "2"
         * is stored as text and comparisons must use strings, not ints.
         */
        @ApiModelProperty(value = "给药时间 "
                + "1-饭前、"
                + "2-饭后、"
                + "3-餐时、"
                + "4-清晨空腹、"
                + "5-上午、"
                + "6-下午、"
                + "7-睡前、"
                + "8-每晚、"
                + "9-立即、"
                + "10-必要时")
        private String doseTime;

        @ApiModelProperty(value = "药品编码")
        private String drugCode;

        @ApiModelProperty(value = "药店生产名称")
        private String drugFactory;

        /**
         * Annotated without description text, so the generated docs list the field with no
         * explanation.
         */
        @ApiModelProperty
        private String drugImageUrl;

        @ApiModelProperty(value = "药店名称")
        private String drugName;

        /**
         * Integer count; null when absent, and nothing here rejects zero or negative values.
         */
        @ApiModelProperty(value = "药品数量")
        private Integer drugNum;

        /**
         * BigDecimal keeps the exact decimal value and its scale, so 12.50 stays 12.50 with no
         * binary rounding as a double would give.
         */
        @ApiModelProperty(value = "药品价格")
        private BigDecimal drugPrice;

        /**
         * The documented codes 1 and 2 are not enforced; any Integer or null can be set.
         */
        @ApiModelProperty(value = "药品类型1-O2O 2-B2C")
        private Integer drugType;

        @ApiModelProperty(value = "药品单位")
        private String drugUnit;

        /**
         * Code and name of the frequency are stored separately; nothing here keeps them consistent
         * with each other.
         */
        @ApiModelProperty(value = "用药频次code")
        private String medicationFrequencyCode;

        @ApiModelProperty(value = "用药频次名称：每日一次，每日二次，每日三次，每日四次，每4小时一次，每6小时一次，每8小时一次，每2日一次，每3日一次，必要时，其他")
        private String medicationFrequencyName;

        /**
         * A String, so values like "0.5" or text ranges are stored as given and must be parsed
         * before any calculation.
         */
        @ApiModelProperty(value = "一次用量")
        private String onceDose;

        @ApiModelProperty(value = "一次用量单位")
        private String onceUnit;

        @ApiModelProperty(value = "备注")
        private String remark;

        @ApiModelProperty(value = "给药途径名称")
        private String drugRouteName;

        @ApiModelProperty(value = "给药途径code")
        private String drugRouteCode;

        public String getDrugRouteCode() {
            return drugRouteCode;
        }

        public String getDrugRouteName() {
            return drugRouteName;
        }

        public void setDrugRouteCode(String drugRouteCode) {
            this.drugRouteCode = drugRouteCode;
        }

        public void setDrugRouteName(String drugRouteName) {
            this.drugRouteName = drugRouteName;
        }

        public String getCheckMessage() {
            return checkMessage;
        }

        public void setCheckMessage(String checkMessage) {
            this.checkMessage = checkMessage;
        }

        public String getDoseTime() {
            return doseTime;
        }

        public void setDoseTime(String doseTime) {
            this.doseTime = doseTime;
        }

        public String getDrugCode() {
            return drugCode;
        }

        public void setDrugCode(String drugCode) {
            this.drugCode = drugCode;
        }

        public String getDrugFactory() {
            return drugFactory;
        }

        public void setDrugFactory(String drugFactory) {
            this.drugFactory = drugFactory;
        }

        public String getDrugImageUrl() {
            return drugImageUrl;
        }

        public void setDrugImageUrl(String drugImageUrl) {
            this.drugImageUrl = drugImageUrl;
        }

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public Integer getDrugNum() {
            return drugNum;
        }

        public void setDrugNum(Integer drugNum) {
            this.drugNum = drugNum;
        }

        public BigDecimal getDrugPrice() {
            return drugPrice;
        }

        public void setDrugPrice(BigDecimal drugPrice) {
            this.drugPrice = drugPrice;
        }

        public Integer getDrugType() {
            return drugType;
        }

        public void setDrugType(Integer drugType) {
            this.drugType = drugType;
        }

        public String getDrugUnit() {
            return drugUnit;
        }

        public void setDrugUnit(String drugUnit) {
            this.drugUnit = drugUnit;
        }

        public String getMedicationFrequencyCode() {
            return medicationFrequencyCode;
        }

        public void setMedicationFrequencyCode(String medicationFrequencyCode) {
            this.medicationFrequencyCode = medicationFrequencyCode;
        }

        public String getMedicationFrequencyName() {
            return medicationFrequencyName;
        }

        public void setMedicationFrequencyName(String medicationFrequencyName) {
            this.medicationFrequencyName = medicationFrequencyName;
        }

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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        @Override
        public String toString() {
            // Covers every one of the 17 fields in declaration order; String fields are quoted in
            // single quotes and numbers are not, e.g. drugName "A", drugNum 2, drugPrice 3.50
            // print as drugName='A', drugNum=2, drugPrice=3.50. A null String prints as 'null',
            // and the price uses BigDecimal.toString, which can switch to exponent form such as
            // 1E+3 for some scales.
            return "OnlineDrugInfoDTO{" +
                    "checkMessage='" + checkMessage + '\'' +
                    ", doseTime='" + doseTime + '\'' +
                    ", drugCode='" + drugCode + '\'' +
                    ", drugFactory='" + drugFactory + '\'' +
                    ", drugImageUrl='" + drugImageUrl + '\'' +
                    ", drugName='" + drugName + '\'' +
                    ", drugNum=" + drugNum +
                    ", drugPrice=" + drugPrice +
                    ", drugType=" + drugType +
                    ", drugUnit='" + drugUnit + '\'' +
                    ", medicationFrequencyCode='" + medicationFrequencyCode + '\'' +
                    ", medicationFrequencyName='" + medicationFrequencyName + '\'' +
                    ", onceDose='" + onceDose + '\'' +
                    ", onceUnit='" + onceUnit + '\'' +
                    ", remark='" + remark + '\'' +
                    ", drugRouteName='" + drugRouteName + '\'' +
                    ", drugRouteCode='" + drugRouteCode + '\'' +
                    '}';
        }
    }

    /**
     * Outer-class accessors resume after the nested types; each setter stores its argument
     * unchanged, with no null checks or validation.
     */
    public String getCheckNameUrl() {
        return checkNameUrl;
    }

    public void setCheckNameUrl(String checkNameUrl) {
        this.checkNameUrl = checkNameUrl;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getDeployNameUrl() {
        return deployNameUrl;
    }

    public void setDeployNameUrl(String deployNameUrl) {
        this.deployNameUrl = deployNameUrl;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsPay() {
        return isPay;
    }

    /**
     * Any Integer or null is accepted; the flag's meaning is not checked here.
     */
    public void setIsPay(Integer isPay) {
        this.isPay = isPay;
    }

    public String getOfferNameUrl() {
        return offerNameUrl;
    }

    public void setOfferNameUrl(String offerNameUrl) {
        this.offerNameUrl = offerNameUrl;
    }

    public String getOnlineHospitalCode() {
        return onlineHospitalCode;
    }

    public void setOnlineHospitalCode(String onlineHospitalCode) {
        this.onlineHospitalCode = onlineHospitalCode;
    }

    public String getOnlineHospitalName() {
        return onlineHospitalName;
    }

    public void setOnlineHospitalName(String onlineHospitalName) {
        this.onlineHospitalName = onlineHospitalName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Long partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerNameUrl() {
        return partnerNameUrl;
    }

    public void setPartnerNameUrl(String partnerNameUrl) {
        this.partnerNameUrl = partnerNameUrl;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public Integer getPatientGender() {
        return patientGender;
    }

    /**
     * Accepts any Integer or null; no code mapping is applied.
     */
    public void setPatientGender(Integer patientGender) {
        this.patientGender = patientGender;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientOnlineHospitalCode() {
        return patientOnlineHospitalCode;
    }

    public void setPatientOnlineHospitalCode(String patientOnlineHospitalCode) {
        this.patientOnlineHospitalCode = patientOnlineHospitalCode;
    }

    public String getPrescriptionCode() {
        return prescriptionCode;
    }

    public void setPrescriptionCode(String prescriptionCode) {
        this.prescriptionCode = prescriptionCode;
    }

    public Integer getPrescriptionStatus() {
        return prescriptionStatus;
    }

    /**
     * Stores the status as given; no transition between the documented codes is checked, so a
     * status can move from any value to any other.
     */
    public void setPrescriptionStatus(Integer prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }

    public Integer getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(Integer prescriptionType) {
        this.prescriptionType = prescriptionType;
    }
}
