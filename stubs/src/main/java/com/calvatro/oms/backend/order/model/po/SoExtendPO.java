package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import lombok.Data;

/**
 * Stand-in for the OMS order extension (table so_extend), with the fields dataex reads.
 */
@Data
public class SoExtendPO extends BasePO {

    private String orderCode;
    /** Who serves the e-prescription (OmsEnums.EPRESCRIPTIONSERVICE_*). */
    private Integer ePrescriptionService;
    private String encodeReceiverName;
    private String encodeAddress;
    private String encodeReceiverMobile;
    private String encodeReceiverTelephone;
    private String oaid;

    public Integer getePrescriptionService() {
        return ePrescriptionService;
    }

    public void setePrescriptionService(Integer ePrescriptionService) {
        this.ePrescriptionService = ePrescriptionService;
    }
}
