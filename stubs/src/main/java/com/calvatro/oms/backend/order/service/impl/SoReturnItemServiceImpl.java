package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS after-sale line service.
 */
@Service
public class SoReturnItemServiceImpl extends BaseService<Long, SoReturnItemPO, SoReturnItemPO, SoReturnItemVO, Object, Object, SoReturnItemMapper> implements SoReturnItemService {

    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private SoItemMapper soItemMapper;

    @Override
    public SoReturnItemMapper getMapper() {
        return soReturnItemMapper;
    }

    @Override
    public List<ReturnInfoVO> calcSupportedReturns(List<SoPO> soList, List<Long> soItemIds, boolean exchange, Integer returnType) {
        List<ReturnInfoVO> result = new ArrayList<>();
        List<String> orderCodes = soList.stream().map(SoPO::getOrderCode).collect(Collectors.toList());
        List<SoItemPO> items = soItemMapper.list(new Q().in("orderCode", orderCodes).eq("isDeleted", 0));
        if (items.isEmpty()) {
            return result;
        }
        Map<Long, BigDecimal> returned = soReturnItemMapper.list(new Q().in("soItemId", items.stream().map(SoItemPO::getId).collect(Collectors.toList())).eq("isDeleted", 0))
                .stream().filter(r -> r.getReturnProductItemNum() != null)
                .collect(Collectors.toMap(SoReturnItemPO::getSoItemId, SoReturnItemPO::getReturnProductItemNum, BigDecimal::add));
        for (SoItemPO item : items) {
            BigDecimal available = item.getProductItemNum() == null ? BigDecimal.ZERO
                    : item.getProductItemNum().subtract(returned.getOrDefault(item.getId(), BigDecimal.ZERO));
            for (Integer type : new Integer[]{ReturnConstant.RETURN_TYPE_RO, ReturnConstant.RETURN_TYPE_RD}) {
                ReturnInfoVO info = new ReturnInfoVO();
                info.setId(item.getId());
                info.setType(type);
                info.setAvailableReturnProductItemNum(available.max(BigDecimal.ZERO));
                result.add(info);
            }
        }
        return result;
    }
}
