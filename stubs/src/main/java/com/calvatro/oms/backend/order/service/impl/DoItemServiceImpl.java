package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.vo.DoItemVO;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.project.base.BaseService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS delivery order line service.
 */
@Service
public class DoItemServiceImpl extends BaseService<Long, DoItemPO, DoItemPO, DoItemVO, Object, Object, DoItemMapper> implements DoItemService {

    @Resource
    private DoItemMapper doItemMapper;

    @Override
    public DoItemMapper getMapper() {
        return doItemMapper;
    }
}
