package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;
import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponItemVO;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS discount share service.
 */
@Service
public class SoShareAmountServiceImpl extends BaseService<Long, SoShareAmountPO, SoShareAmountPO, SoShareAmountPO, Object, Object, SoShareAmountMapper>
        implements SoShareAmountService {

    @Resource
    private SoShareAmountMapper soShareAmountMapper;
    @Resource
    private SoCouponItemMapper soCouponItemMapper;

    @Override
    public SoShareAmountMapper getMapper() {
        return soShareAmountMapper;
    }

    @Override
    public List<SoShareAmountPO> getSoShareAmount(String orderCode) {
        return selectSoShareAmountPOByOrderCode(orderCode, null);
    }

    @Override
    public List<SoShareAmountPO> selectSoShareAmountPOByOrderCode(String orderCode, Integer type) {
        Q q = new Q();
        q.eq("orderCode", orderCode).eq("isDeleted", 0);
        if (Objects.equals(type, 1)) {
            q.nvl("soItemId");
        }
        return soShareAmountMapper.list(q.asc("id"));
    }

    @Override
    public Map<String, BigDecimal> selectShareItemAmount(String orderCode, Long soItemId) {
        List<SoShareAmountPO> rows = soShareAmountMapper.list(new Q().eq("orderCode", orderCode).eq("soItemId", soItemId).eq("isDeleted", 0));
        BigDecimal platform = sum(rows, SoShareAmountPO::getThirdShareAmountCoupon).add(sum(rows, SoShareAmountPO::getThirdShareAmountPromotion));
        BigDecimal seller = sum(rows, SoShareAmountPO::getSellerAmountShareCoupon).add(sum(rows, SoShareAmountPO::getSellerPromotionDiscountAmount));
        Map<String, BigDecimal> map = new HashMap<>();
        map.put("sumPlatformShareAmount", platform);
        map.put("sumSellerShareAmount", seller);
        map.put("actualShareAmount", platform.add(seller));
        map.put("thridShareAmount", sum(rows, SoShareAmountPO::getExtField1));
        return map;
    }

    @Override
    public Map<Integer, List<SoCouponItemVO>> selectThemeTypeShareItemAmount(String orderCode, Long soItemId) {
        return soCouponItemMapper.list(new Q().eq("orderCode", orderCode).eq("soItemId", soItemId).eq("isDeleted", 0).asc("id"))
                .stream().map(row -> {
                    SoCouponItemVO vo = new SoCouponItemVO();
                    vo.setThemeType(row.getThemeType());
                    vo.setActualShareAmount(row.getActualShareAmount());
                    vo.setSumPlatformShareAmount(row.getPlatformShareAmount());
                    vo.setSumSellerShareAmount(row.getSellerShareAmount());
                    return vo;
                }).collect(Collectors.groupingBy(SoCouponItemVO::getThemeType));
    }

    @Override
    public BigDecimal selectPlatformGoodsReducedAmount(String orderCode) {
        return sum(selectSoShareAmountPOByOrderCode(orderCode, null), SoShareAmountPO::getPlatformGoodsReducedAmount);
    }

    private static BigDecimal sum(List<SoShareAmountPO> rows, Function<SoShareAmountPO, BigDecimal> field) {
        return rows.stream().map(field).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
