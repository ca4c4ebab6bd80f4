package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoInvoicePO;

/**
 * Stand-in for the OMS view of an invoice: its fields (table so_invoice).
 */
public class SoInvoiceVO extends SoInvoicePO {
}
