package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.project.base.IBaseService;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Stand-in for the OMS order service (table so).
 */
public interface SoService extends IBaseService<Long, SoPO, SoVO> {

    /** The lines' quantity (left) and how much of it after-sale lines took back (right). */
    Pair<BigDecimal, BigDecimal> getProductItemNum(List<SoItemPO> items);

    /** The delivery fee already pushed with the other parts of the order this one was split from. */
    BigDecimal getSumFreight(String orderCode);

    int updateSoSyncFlag(Integer syncFlag, String orderCode);

    /**
     * Takes the order for a push: sync flag 0 becomes 5. Answers the lines' total quantity, or 0
     * when the order was not at 0 (already taken or pushed).
     */
    long updateSoSyncFlag5(String orderCode, List<SoItemPO> items);

    /** Ends a push that took the order (sync flag 5): the sync flag becomes the one given. */
    int updateSoSyncFlag2(Integer syncFlag, String orderCode);
}
