package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.project.base.IBaseService;

import java.util.List;

/**
 * Stand-in for the OMS after-sale line service (table so_return_item).
 */
public interface SoReturnItemService extends IBaseService<Long, SoReturnItemPO, SoReturnItemVO> {

    /**
     * For each line of the orders and each after-sale type (refund only, return and refund), the
     * quantity not yet taken back by an after-sale line. The stand-in takes every line of the
     * orders (soItemIds, exchange and returnType are null or false in every call and not read).
     */
    List<ReturnInfoVO> calcSupportedReturns(List<SoPO> soList, List<Long> soItemIds, boolean exchange, Integer returnType);
}
