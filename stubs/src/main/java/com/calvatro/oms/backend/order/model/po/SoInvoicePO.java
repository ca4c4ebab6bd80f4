package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS invoice of an order (table so_invoice): its title, the buyer's tax and bank
 * details, where it is mailed (the PDF links, comma separated) and how far it went
 * (invoiceStatus, syncFlag).
 */
@Data
public class SoInvoicePO extends BasePO {

    private String invoiceCode;
    private String orderCode;
    private Integer invoiceTitleType;
    private String invoiceTitleContent;
    private String taxpayerIdentificationCode;
    private String registerAddress;
    private String registerPhone;
    private String bankAccount;
    private BigDecimal invoiceValue;
    private Integer thirdInvoiceType;
    private String goodReceiverMail;
    private Integer invoiceStatus;
    private String invoiceFailedReason;
    private Integer syncFlag;
    private String pdfUrl;
    private Integer isSendMail;
}
