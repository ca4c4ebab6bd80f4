package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the OMS order line service.
 */
@Service
public class SoItemServiceImpl extends BaseService<Long, SoItemPO, SoItemPO, SoItemVO, Object, Object, SoItemMapper> implements SoItemService {

    @Resource
    private SoItemMapper soItemMapper;

    @Override
    public SoItemMapper getMapper() {
        return soItemMapper;
    }

    @Override
    @Transactional
    public int updateThirdMerchantProductCodeWithTx(String thirdMerchantProductCode, Long id) {
        return soItemMapper.updateField(new UpdateFieldParam("thirdMerchantProductCode", thirdMerchantProductCode).eq("id", id));
    }

    @Override
    @Transactional
    public int changeUnDoNumWithTx(Long soItemId, BigDecimal num) {
        SoItemPO item = soItemMapper.get(new Q("unDoNum").eq("id", soItemId));
        if (item == null) {
            return 0;
        }
        BigDecimal unDoNum = item.getUnDoNum() == null ? num : item.getUnDoNum().add(num);
        return soItemMapper.updateField(new UpdateFieldParam("unDoNum", unDoNum).eq("id", soItemId));
    }
}
