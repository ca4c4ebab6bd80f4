package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;

/**
 * Stand-in for the OMS mapper of the invoices (table so_invoice).
 */
public interface SoInvoiceMapper extends BaseMapper<SoInvoicePO, Long> {
}
