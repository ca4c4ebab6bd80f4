package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.project.base.BaseService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the OMS after-sale order service.
 */
@Service
public class SoReturnServiceImpl extends BaseService<Long, SoReturnPO, SoReturnPO, SoReturnVO, Object, Object, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnMapper soReturnMapper;

    @Override
    public SoReturnMapper getMapper() {
        return soReturnMapper;
    }

    @Override
    @Transactional
    public int checkGoodsWithTx(SoReturnDTO dto) {
        return soReturnMapper.updateField(new UpdateFieldParam("inspectionResult", dto.getInspectionResult())
                .update("serviceReturnReason", dto.getServiceReturnReason())
                .update("actualReturnAmount", dto.getActualReturnAmount())
                .update("updateTime", new Date()).eq("id", dto.getId()));
    }
}
