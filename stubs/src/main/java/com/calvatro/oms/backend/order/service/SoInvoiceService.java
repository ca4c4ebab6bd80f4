package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS invoice service (table so_invoice).
 */
public interface SoInvoiceService extends IBaseService<Long, SoInvoicePO, SoInvoiceVO> {
}
