package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS order service: the order table and its sync flag.
 */
@Service
public class SoServiceImpl extends BaseService<Long, SoPO, SoPO, SoVO, Object, Object, SoMapper> implements SoService {

    @Resource
    private SoMapper soMapper;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Override
    public SoMapper getMapper() {
        return soMapper;
    }

    @Override
    public Pair<BigDecimal, BigDecimal> getProductItemNum(List<SoItemPO> items) {
        BigDecimal nums = sum(items.stream().map(SoItemPO::getProductItemNum).collect(Collectors.toList()));
        List<Long> ids = items.stream().map(SoItemPO::getId).filter(Objects::nonNull).collect(Collectors.toList());
        BigDecimal returned = ids.isEmpty() ? BigDecimal.ZERO : sum(soReturnItemMapper.list(new Q().in("soItemId", ids).eq("isDeleted", 0))
                .stream().map(SoReturnItemPO::getReturnProductItemNum).collect(Collectors.toList()));
        return Pair.of(nums, returned);
    }

    @Override
    public BigDecimal getSumFreight(String orderCode) {
        SoPO so = soMapper.get(new Q().eq("orderCode", orderCode));
        if (so == null || so.getParentOrderCode() == null) {
            return BigDecimal.ZERO;
        }
        return sum(soMapper.list(new Q().eq("parentOrderCode", so.getParentOrderCode()).neq("orderCode", orderCode)
                .eq("syncFlag", 1).eq("isDeleted", 0)).stream().map(SoPO::getOriginalDeliveryFee).collect(Collectors.toList()));
    }

    @Override
    public int updateSoSyncFlag(Integer syncFlag, String orderCode) {
        return soMapper.updateField(new UpdateFieldParam("syncFlag", syncFlag).eq("orderCode", orderCode));
    }

    @Override
    public long updateSoSyncFlag5(String orderCode, List<SoItemPO> items) {
        if (soMapper.updateField(new UpdateFieldParam("syncFlag", 5).eq("orderCode", orderCode).eq("syncFlag", 0)) < 1) {
            return 0;
        }
        return getProductItemNum(items).getLeft().longValue();
    }

    @Override
    public int updateSoSyncFlag2(Integer syncFlag, String orderCode) {
        return soMapper.updateField(new UpdateFieldParam("syncFlag", syncFlag).eq("orderCode", orderCode).eq("syncFlag", 5));
    }

    private static BigDecimal sum(List<BigDecimal> values) {
        return values.stream().filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
