package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the OMS delivery order (table do): the part of an order a warehouse ships, with
 * the fields dataex reads. Status 2000 allocated, 2010 sent to WMS, 9000 cancelled.
 */
@Data
public class DoPO extends BasePO {

    private String doCode;
    private String orderCode;
    private Long merchantId;
    private String warehouseCode;
    private Integer status;
    private Date doLogisticsTime;
    private String goodReceiverName;
    private String goodReceiverCountryCode;
    private String goodReceiverProvinceCode;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    private String goodReceiverAddress;
    private String goodReceiverPostcode;
    private String goodReceiverMobile;
}
