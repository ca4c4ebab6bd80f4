package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.util.RuntimeBusinessException;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the OMS package service.
 */
@Service
public class SoPackageServiceImpl extends BaseService<Long, SoPackagePO, SoPackagePO, SoPackageVO, Object, Object, SoPackageMapper> implements SoPackageService {

    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SoMapper soMapper;

    @Override
    public SoPackageMapper getMapper() {
        return soPackageMapper;
    }

    @Override
    @Transactional
    public void confirmSendWithTx(SoPickDTO dto) {
        SoPO so = soMapper.get(new Q().eq("orderCode", dto.getOrderCode()).eq("isDeleted", 0));
        if (so == null) {
            throw new RuntimeBusinessException("order " + dto.getOrderCode() + " not found");
        }
        if (soPackageMapper.count(new Q().eq("orderCode", dto.getOrderCode()).eq("deliveryExpressNbr", dto.getDeliveryExpressNbr())) > 0) {
            return;
        }
        SoPackagePO pkg = new SoPackagePO();
        pkg.setCompanyId(so.getCompanyId());
        pkg.setOrderCode(so.getOrderCode());
        pkg.setPackageCode(so.getOrderCode() + "-" + (soPackageMapper.count(new Q().eq("orderCode", so.getOrderCode())) + 1));
        pkg.setDeliveryCompanyId(dto.getDeliveryCompanyId());
        pkg.setDeliveryCompanyName(dto.getDeliveryCompanyName());
        pkg.setDeliveryExpressNbr(dto.getDeliveryExpressNbr());
        pkg.setIsDeleted(0);
        pkg.setCreateTime(new Date());
        addWithTx(pkg);
        soMapper.updateField(new UpdateFieldParam("orderStatus", OrderStatus.DELIVERED.code).update("updateTime", new Date())
                .eq("orderCode", so.getOrderCode()));
    }

    @Override
    public boolean isOrderAllDelivered(String orderCode) {
        SoPO so = soMapper.get(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        return so != null && so.getOrderStatus() != null && so.getOrderStatus() >= OrderStatus.DELIVERED.code
                && !OrderStatus.CLOSED.code.equals(so.getOrderStatus());
    }
}
