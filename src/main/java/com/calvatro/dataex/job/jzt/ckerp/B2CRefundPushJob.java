/*
 * Pushes a refund-only document to the ckerp system. doProcess parses the sync record's extInfo
 * JSON into a map and passes it unchanged to refundPush. There is no local logging or error
 * handling, so any exception goes straight back to the caller. filterSyncData uses the order push
 * service's gray-environment check in mode 2, as the return-and-refund job does.
 */
package com.calvatro.dataex.job.jzt.ckerp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.dataex.service.jzt.ckerp.RefundPushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @description 退款单推送到时空ERP
 */
@JobHandler("ckerpB2CRefundPushJob")
@Service("ckerpB2CRefundPushJob")
public class B2CRefundPushJob extends BaseDataJob {

    @Resource(name = "ckerpRefundPushService")
    private RefundPushService refundPushService;
    @Resource(name = "ckerpOrderPushService")
    private OrderPushService orderPushService;

    @Override
    protected String getDataJobName() {
        return "ckerpB2CRefundPush";
    }

    @Override
    protected void doProcess(SyncDataPO syncData) throws Exception {
        // doProcess and filterSyncData each parse extInfo on their own, so each builds a separate
        // map from the same JSON.
        Map<String, String> extInfo = JSON.parseObject(syncData.getExtInfo(), Map.class);
        // 退款单推送
        refundPushService.refundPush(extInfo);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO po) {
        Map<String, String> extInfo = JSON.parseObject(po.getExtInfo(), Map.class);
        return orderPushService.judgeEnvironmentGrayDataCode(extInfo,po.getOperation(),2);
    }
}
