/*
 * Plain data: Lombok gives the accessors, nothing is checked, and ZhiYaoYunService sends it
 * through fastjson, which by default leaves null fields out.
 */
package com.calvatro.third.auth.service.auth.api.request.zhiyaoyun;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * Stand-in for the maker's partner-auth client: a prescription order pushed to ZhiYaoYun (access
 * credentials, the pharmacy, the patient, the prescription and its drugs, payment and receiver).
 */
@Data
public class OrderPushRequest {
    private String accessId;
    private String accessSecret;
    private String accessCode;
    private String custCode;
    private String custOrderKey;
    private Boolean pay;
    private Integer payMode;
    private String payTime;
    private String paySerialNumber;
    private BigDecimal orderAmount;
    private BigDecimal payAmount;
    private BigDecimal totalPrice;
    private BigDecimal promotionsCut;
    private BigDecimal freight;
    /**
     * DeductionInfo declares no fields in this stub, so each entry serialises as an empty JSON
     * object.
     */
    private List<DeductionInfo> deductionDetailed;
    private List<Integer> confType;
    private Integer shippingMethod;
    private String chronicDiseaseFlag;
    private String inHospital;
    private String networkPracticeHospital;
    private String drugStoreId;
    private String caseNumber;
    private String prescriptionNo;
    private String prescriptionTime;
    private String prescriptionImageUrl;
    private String checkPresPharName;
    private String diagnosisResults;
    private String doctorName;
    private String doctorCode;
    private String departmentCode;
    private String departmentName;
    private String patientName;
    private String patientAge;
    private String patientGender;
    private String patientSFZ;
    private String patientID;
    private String clientCardCode;
    private Integer totalNumber;
    private List<Drug> drugs;
    private String receiver;
    private String receiverPhone;
    private String receiverState;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverAddress;

    /** A drug of the prescription. */
    @Data
    public static class Drug {
        private String drugCode;
        private String drugName;
        private Integer drugQty;
        private String drugQtyUnit;
        private BigDecimal drugUnitPrice;
        private String drugRoute;
        private String drugDosage;
        private String drugFrequency;
    }

    /** A deduction of the order (insurance and the like). */
    @Data
    public static class DeductionInfo {
    }
}
