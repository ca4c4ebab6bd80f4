/*
 * A Lombok data holder of fifteen nullable fields, each sent as JSON.
 */
package com.calvatro.third.auth.service.auth.api.request.jiuzhou;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the maker's partner-auth client: an electronic invoice request to JiuZhou.
 */
@Data
public class ApplyInvoiceRequest {
    private String bankAccount;
    private String bankAddress;
    private String orderFlag;
    private String hysOrderNumber;
    private String invoiceAddress;
    private String invoiceMobile;
    private String invoiceTitle;
    private Integer invoiceTitleType;
    private String invoiceType;
    private String orderNumber;
    private BigDecimal orderPrice;
    private String payerRegisterNo;
    private String remark;
    private Integer thirdInvoiceType;
    private String invoiceEmail;
}
