package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.vo.DoVO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS delivery order service (table do).
 */
public interface DoService extends IBaseService<Long, DoPO, DoVO> {

    /** The delivery order of the code, or null. */
    DoVO getByDoCode(String doCode);
}
