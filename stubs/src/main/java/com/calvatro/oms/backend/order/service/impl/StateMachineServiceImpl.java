package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.service.StateMachineService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the OMS state machine.
 */
@Service
public class StateMachineServiceImpl implements StateMachineService {

    @Resource
    private DoMapper doMapper;

    @Override
    @Transactional
    public int updateDoByFieldWithTx(String field, List<?> values, Integer status, Map<String, Object> otherFields) {
        UpdateFieldParam param = new UpdateFieldParam("status", status).update("updateTime", new Date());
        if (otherFields != null) {
            otherFields.forEach(param::update);
        }
        return doMapper.updateField(param.in(field, values));
    }
}
