package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.service.OrderStatusService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the OMS order status service. Its subscribers (the OMS's channel notifiers) are
 * other servers of the OMS and are not here: the notification is logged.
 */
@Service
public class OrderStatusServiceImpl implements OrderStatusService {

    @Resource
    private SoMapper soMapper;

    private static final Logger LOGGER = LoggerFactory.getLogger(OrderStatusServiceImpl.class);

    @Override
    public void orderStatusNotify(List<String> orderCodes, Integer operate, String remark) {
        LOGGER.info("order status notify: orders {}, operate {}, remark {}", orderCodes, operate, remark);
    }

    @Override
    @Transactional
    public int updateByCodeListWithTx(Long companyId, List<String> orderCodes, Map<String, Object> updates) {
        UpdateFieldParam param = new UpdateFieldParam("updateTime", new Date());
        updates.forEach(param::update);
        param.in("orderCode", orderCodes);
        if (companyId != null) {
            param.eq("companyId", companyId);
        }
        return soMapper.updateField(param);
    }
}
