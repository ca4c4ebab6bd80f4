package com.calvatro.oms.backend.order.model.dto;

import lombok.Data;

/**
 * Stand-in for the OMS shipment confirmation: the order, where it goes and the carrier's waybill.
 */
@Data
public class SoPickDTO {

    private String orderCode;
    private String outSendCode;
    private String goodReceiverName;
    private String goodReceiverMobile;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverArea;
    private String goodReceiverAddress;
    private String goodReceiverPostcode;
    private String goodReceiverProvinceCode;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
}
