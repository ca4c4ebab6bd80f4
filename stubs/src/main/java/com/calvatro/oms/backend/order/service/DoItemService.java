package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.vo.DoItemVO;
import com.calvatro.project.base.IBaseService;

/**
 * Stand-in for the OMS delivery order line service (table do_item).
 */
public interface DoItemService extends IBaseService<Long, DoItemPO, DoItemVO> {
}
