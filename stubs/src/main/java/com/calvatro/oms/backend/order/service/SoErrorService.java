package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS order error service (table so_error).
 */
public interface SoErrorService extends IBaseService<Long, SoErrorPO, SoErrorVO> {

    /** Records an open error of the order in the flow (may be null). */
    void addSoErrorData(String orderCode, String flow, String errorRemark);
}
