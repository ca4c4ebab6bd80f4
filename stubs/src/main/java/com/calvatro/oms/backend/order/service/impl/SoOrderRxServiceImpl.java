package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS service of the prescriptions of orders.
 */
@Service
public class SoOrderRxServiceImpl extends BaseService<Long, SoOrderRxPO, SoOrderRxPO, SoOrderRxVO, Object, Object, SoOrderRxMapper>
        implements SoOrderRxService {

    @Resource
    private SoOrderRxMapper soOrderRxMapper;

    @Override
    public SoOrderRxMapper getMapper() {
        return soOrderRxMapper;
    }

    @Override
    public List<SoOrderRxVO> getSoOrderRxVoAndMayi(Date day) {
        Date start = DateUtils.truncate(day, Calendar.DATE);
        return soOrderRxMapper.listByChannelsAndCreateTime(InitializedSoConstant.ANTS_CHANNELS, start, DateUtils.addDays(start, 1));
    }

    @Override
    public SoOrderRxVO getSoOrderRxVo(String orderCode) {
        return get(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
    }

    @Override
    public String updatePrescriptionWithTx(String prescriptionUrl, StringBuilder url, SoOrderRxVO vo) {
        String uploaded = StringUtils.removeEnd(url.toString(), ",");
        if (StringUtils.isBlank(uploaded)) {
            return prescriptionUrl;
        }
        vo.setPrescriptionUrl(uploaded);
        updateFieldsByIdWithTx(vo, "prescriptionUrl");
        return uploaded;
    }
}
