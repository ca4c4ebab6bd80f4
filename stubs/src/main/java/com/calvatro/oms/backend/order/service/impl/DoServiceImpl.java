package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.vo.DoVO;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS delivery order service.
 */
@Service
public class DoServiceImpl extends BaseService<Long, DoPO, DoPO, DoVO, Object, Object, DoMapper> implements DoService {

    @Resource
    private DoMapper doMapper;

    @Override
    public DoMapper getMapper() {
        return doMapper;
    }

    @Override
    public DoVO getByDoCode(String doCode) {
        return get(new Q().eq("doCode", doCode).eq("isDeleted", 0));
    }
}
