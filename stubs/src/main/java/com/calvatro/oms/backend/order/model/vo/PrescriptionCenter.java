package com.calvatro.oms.backend.order.model.vo;

import lombok.Data;

/**
 * Stand-in for the OMS prescription as the prescription centre takes it: the order, its channel,
 * the prescription's numbers and type, and its picture (URL or Base64 image).
 */
@Data
public class PrescriptionCenter {

    private String orderCode;
    private String channelCode;
    private String prescriptionNo;
    private String thirdPrescriptionNo;
    private String prescriptionType;
    private String prescriptionUrl;
    private String prescriptionImage;
}
