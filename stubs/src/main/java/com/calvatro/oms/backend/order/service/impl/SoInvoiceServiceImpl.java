package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.project.base.BaseService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS invoice service.
 */
@Service
public class SoInvoiceServiceImpl extends BaseService<Long, SoInvoicePO, SoInvoicePO, SoInvoiceVO, Object, Object, SoInvoiceMapper>
        implements SoInvoiceService {

    @Resource
    private SoInvoiceMapper soInvoiceMapper;

    @Override
    public SoInvoiceMapper getMapper() {
        return soInvoiceMapper;
    }
}
