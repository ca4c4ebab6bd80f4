package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoErrorMapper;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.project.base.BaseService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS order error service.
 */
@Service
public class SoErrorServiceImpl extends BaseService<Long, SoErrorPO, SoErrorPO, SoErrorVO, Object, Object, SoErrorMapper> implements SoErrorService {

    @Resource
    private SoErrorMapper soErrorMapper;

    @Override
    public SoErrorMapper getMapper() {
        return soErrorMapper;
    }

    @Override
    public void addSoErrorData(String orderCode, String flow, String errorRemark) {
        SoErrorPO po = new SoErrorPO();
        po.setOrderCode(orderCode);
        po.setFlow(flow);
        po.setErrorRemark(errorRemark);
        po.setType(1);
        po.setStatus(0);
        po.setChangeStatusDate(new Date());
        addWithTx(po);
    }
}
