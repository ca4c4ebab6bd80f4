package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS package service (table so_package).
 */
public interface SoPackageService extends IBaseService<Long, SoPackagePO, SoPackageVO> {

    /**
     * The order was shipped: a package with the carrier and waybill, and the order delivered.
     * Once per waybill.
     */
    void confirmSendWithTx(SoPickDTO dto);

    /** Whether the order is shipped in full: its status is delivered or a later one (not closed). */
    boolean isOrderAllDelivered(String orderCode);
}
