/*
 * Courier subclasses look a package up with getPackage and call the courier through postForm. They
 * then write back with recordBooking after placing an order, or with recordTrace after a trace
 * query. recordBooking stores the courier id and waybill number on so_package, and later trace
 * queries read them back from that row. recordTrace first creates or updates the package's
 * so_delivery row and then sets the package status, so a trace is written in two steps, delivery
 * first.
 */
package com.calvatro.dataex.service.kd.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.constants.MiddlePlatPackageStatus;
import com.calvatro.dataex.constants.SyncDeliveryStatusEnum;
import com.calvatro.dataex.service.kd.LogisticsService;
import com.calvatro.dataex.utils.ExpNoUtils;
import com.calvatro.dataex.utils.HttpHelper;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.project.support.base.db.Q;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

/**
 * What the couriers share: the package a row names, the waybill a booking gives it, and its trace
 * recorded on so_delivery and so_package as the JiuZhou waybill pull does.
 */
public abstract class AbstractLogisticsService implements LogisticsService {

    @Resource
    private SoPackageMapper soPackageMapper;

    @Resource
    private SoDeliveryService soDeliveryService;

    @Resource
    private HttpHelper httpHelper;

    /** Nothing calls it: deliveries are synced a package at a time by syncPackage. */
    @Override
    public void getDeliveryInfo() {
    }

    /** Posts the form to the courier and reads its JSON answer; a failed post is an error of that courier. */
    protected JSONObject postForm(Map<String, Object> form, String url, String courier) {
        try {
            // Only IOException is wrapped; a body that is not JSON fails inside fastjson with its
            // own runtime exception.
            return JSON.parseObject(httpHelper.sendRequest(form, url));
        } catch (IOException e) {
            // The error code is the courier name with an _HTTP suffix, e.g. KD100_HTTP, and it
            // carries the URL.
            throw OdyExceptionFactory.businessException(e, courier + "_HTTP", url);
        }
    }

    protected SoPackagePO getPackage(Object orderCode, Object packageCode) {
        // Matches on both codes and skips rows whose isDeleted is not 0.
        SoPackagePO pkg = soPackageMapper.get(new Q().eq("orderCode", orderCode).eq("packageCode", packageCode).eq("isDeleted", 0));
        if (pkg == null) {
            // Callers get a row or this KD_001 error, never null.
            throw OdyExceptionFactory.businessException("KD_001", "no package " + packageCode + " of order " + orderCode);
        }
        return pkg;
    }

    /** The courier booked the package: its company and waybill number. */
    protected void recordBooking(String orderCode, String packageCode, String companyId, String expressNo) {
        // Matched by the two codes alone, without the isDeleted filter, and stamped with the
        // system user.
        soPackageMapper.updateField(new UpdateFieldParam("deliveryExpressNbr", expressNo).update("deliveryCompanyId", companyId)
                .update("updateTime", new Date()).update("updateUserid", Constants.SYSTEM_USER_ID)
                .eq("orderCode", orderCode).eq("packageCode", packageCode));
    }

    /** The package's trace (JSON) and where it stands: its delivery row and its status. */
    protected void recordTrace(SoPackagePO pkg, MiddlePlatPackageStatus status, String trace) {
        // A signed package (HAS_ARRIVED) gets NO_OP, and every other status marks the delivery row
        // as pending sync.
        Integer syncFlag = status == MiddlePlatPackageStatus.HAS_ARRIVED ? SyncDeliveryStatusEnum.NO_OP.getStatus()
                : SyncDeliveryStatusEnum.PENDING_SYNC.getStatus();
        SoDeliveryPO delivery = soDeliveryService.getPO(new Q().eq("orderCode", pkg.getOrderCode()).eq("packageCode", pkg.getPackageCode()).eq("isDeleted", 0));
        // The first trace of a package creates its delivery row. The row copies company, merchant,
        // user and courier fields from the package and takes a new EXP code.
        if (delivery == null) {
            delivery = new SoDeliveryPO();
            delivery.setCode(ExpNoUtils.generateExpNo());
            delivery.setOrderCode(pkg.getOrderCode());
            delivery.setPackageCode(pkg.getPackageCode());
            delivery.setCompanyId(pkg.getCompanyId());
            delivery.setMerchantId(pkg.getMerchantId());
            delivery.setUserId(pkg.getUserId());
            delivery.setDeliveryCompanyId(pkg.getDeliveryCompanyId());
            delivery.setDeliveryCompanyName(pkg.getDeliveryCompanyName());
            delivery.setDeliveryExpressNbr(pkg.getDeliveryExpressNbr());
            delivery.setType(1);
            delivery.setIsAvailable(1);
            delivery.setIsDeleted(0);
            delivery.setCreateTime(new Date());
            delivery.setCreateUserid(Constants.SYSTEM_USER_ID);
            delivery.setCreateUsername(Constants.SYSTEM_USER);
        }
        // Each trace replaces the status code and the whole remark, so earlier traces are not
        // kept.
        delivery.setDeliveryType(status.getCode());
        delivery.setRemark(trace);
        delivery.setSyncFlag(syncFlag);
        // A row built above has no id and is inserted. A found row is updated in the five named
        // fields only, so its copied package fields stay as first written.
        if (delivery.getId() == null) {
            soDeliveryService.addWithTx(delivery);
        } else {
            delivery.setUpdateTime(new Date());
            delivery.setUpdateUserid(Constants.SYSTEM_USER_ID);
            soDeliveryService.updateFieldsByIdWithTx(delivery, "deliveryType", "remark", "syncFlag", "updateTime", "updateUserid");
        }
        // The package status is written after the delivery row, both from the same status.
        soPackageMapper.updateField(new UpdateFieldParam("packageStatus", status.getCode()).update("updateTime", new Date())
                .update("updateUserid", Constants.SYSTEM_USER_ID).eq("orderCode", pkg.getOrderCode()).eq("packageCode", pkg.getPackageCode()));
    }
}
