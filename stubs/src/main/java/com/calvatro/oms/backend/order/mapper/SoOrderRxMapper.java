package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Stand-in for the OMS mapper of the prescriptions of orders (table so_order_rx).
 */
public interface SoOrderRxMapper extends BaseMapper<SoOrderRxPO, Long> {

    /** Sets the interview (id, URL, token) on the live prescriptions of the PO's order code (XML). */
    int updateInterviewInfo(SoOrderRxPO po);

    /** The live prescriptions created in [start, end) of those channels' orders whose picture is an http URL (XML). */
    List<SoOrderRxVO> listByChannelsAndCreateTime(@Param("channels") List<String> channels, @Param("start") Date start, @Param("end") Date end);
}
