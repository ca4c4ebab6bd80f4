/*
 * Plain data holder; @Data generates getters, setters, equals, hashCode and toString for every
 * field below.
 */
package com.calvatro.dataex.model.jzt.invoice;

import java.math.BigDecimal;

import lombok.Data;

/**
 * An invoice request to JiuZhou, built from the order's so_invoice row.
 */
@Data
public class JZTInvoiceDTO {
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
    /**
     * BigDecimal keeps the order amount's exact decimal places.
     */
    private BigDecimal orderPrice;
    private String payerRegisterNo;
    private String remark;
    private Integer thirdInvoiceType;
    private String invoiceEmail;
}
