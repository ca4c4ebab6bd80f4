package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Stand-in for the OMS mapper of the orders (table so).
 */
public interface SoMapper extends BaseMapper<SoPO, Long> {

    /** The channel's orders created one to two hours ago and still unpaid (SoMapper.xml). */
    List<SoPO> listSoByCreateTimeAndPaymentStatus(String sysSource);

    /** The channel's self-pick orders created two to three hours ago and still unpaid (SoMapper.xml). */
    List<SoPO> listSelfPickSoByCreateTimeAndPaymentStatus(String sysSource);

    /** The channel's self-pick orders created six to seven hours ago and still unpaid (SoMapper.xml). */
    List<SoPO> listSelfPickSoByCreateTimeSixAndPaymentStatus(String sysSource);

    /** The channel's live orders in one of the statuses, created at or before the time (SoMapper.xml). */
    List<SoPO> getSoPoBySysSourceAndOrderStatusAndOrderCreateTime(@Param("sysSource") String sysSource,
            @Param("orderStatus") List<Integer> orderStatus, @Param("orderCreateTime") Date orderCreateTime);
}
