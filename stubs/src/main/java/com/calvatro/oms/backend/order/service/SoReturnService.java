package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS after-sale order service (table so_return).
 */
public interface SoReturnService extends IBaseService<Long, SoReturnPO, SoReturnVO> {

    /** Records the inspection of the return's goods: result, service reason, actual refund amount. */
    int checkGoodsWithTx(SoReturnDTO dto);
}
