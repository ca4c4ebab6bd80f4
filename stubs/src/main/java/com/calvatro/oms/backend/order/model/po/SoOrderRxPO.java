package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import lombok.Data;

/**
 * Stand-in for the OMS prescription of an order (table so_order_rx), with the fields dataex reads
 * and writes.
 */
@Data
public class SoOrderRxPO extends BasePO {

    private String orderCode;
    private String prescriptionUrl;
    private String patientName;
    /** 1 male, 2 female. */
    private Integer patientSex;
    private Integer patientAge;
    private String patientMobile;
    private String cardNo;
    /** 1 has taken the drug before. */
    private Integer isUsedToTake;
    /** JSON array of {diseaseId, ...}. */
    private String diagnoseDisease;
    /** JSON array of {allergenId, allergenName}. */
    private String patientAllergen;
    private String medicalRecordReporturl;
    /** The prescription's id at the prescription back end (the centre's claim number once pushed). */
    private String prescriptionId;
    private String prescriptionInfo;
    private Long interviewId;
    private String interviewUrl;
    private String token;
    /** 1 pushed to the prescription centre. */
    private Integer pushCfzxStatus;
    private Long patientId;
}
