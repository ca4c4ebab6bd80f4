package com.calvatro.oms.backend.order.manager;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoCancelReasonDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the OMS order manager: the download address of a stored file.
 */
@Component
public class OrderManager {

    /** The OSS stand-in (setting oss.url). */
    @Value("${oss.url}")
    private String ossUrl;

    /** A stored file id becomes its OSS address; a blank value or an address stays as it is. */
    public String getFullUrl(String path) {
        if (StringUtils.isBlank(path) || path.startsWith("http")) {
            return path;
        }
        return ossUrl + "/file?key=" + URLEncoder.encode(path, StandardCharsets.UTF_8);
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
