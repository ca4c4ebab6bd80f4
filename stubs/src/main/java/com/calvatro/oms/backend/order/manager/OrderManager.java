package com.calvatro.oms.backend.order.manager;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoCancelReasonDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.util.ApiSignatureUtil;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the OMS order manager: the download address of a stored file, and the cancel of an
 * order with its reasons.
 */
@Component
public class OrderManager {

    /** A stored file id becomes its OSS address; a blank value or an address stays as it is. */
    public String getFullUrl(String path) {
        return ApiSignatureUtil.getFileUrl(path);
    }

    @Resource
    private SoMapper soMapper;

    /** Cancels the order with the reasons: who cancelled, the reason id and texts, the date. */
    public int updateSoCancelReason(SoCancelReasonDTO dto) {
        SoPO so = new SoPO();
        BeanUtils.copyProperties(dto, so);
        return soMapper.update(new UpdateParam(so).withUpdateFields("isCancelled", "orderCancelDate", "orderCanceOperateType",
                "orderCancelReasonId", "orderCsCancelReason", "defineCancelReason").eqField("orderCode"));
    }
}
