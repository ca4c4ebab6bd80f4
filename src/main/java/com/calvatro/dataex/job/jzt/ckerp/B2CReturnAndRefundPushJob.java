/*
 * Pushes a return-and-refund document to the ckerp system. doProcess logs the raw record to the
 * XXL-Job log, parses extInfo JSON into a map and calls returnAndRefundPush. Exceptions are not
 * caught here, so the closing log line is written only when the push returns. filterSyncData uses
 * mode 2 of the gray-environment check, like the refund-only job; the refund service is used only
 * for the push itself.
 */
package com.calvatro.dataex.job.jzt.ckerp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.dataex.service.jzt.ckerp.RefundPushService;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @description 退货退款单推送到时空ERP
 */
@JobHandler("ckerpB2CReturnAndRefundPushJob")
@Service("ckerpB2CReturnAndRefundPushJob")
public class B2CReturnAndRefundPushJob extends BaseDataJob {

    @Resource(name = "ckerpRefundPushService")
    private RefundPushService refundPushService;
    @Resource(name = "ckerpOrderPushService")
    private OrderPushService orderPushService;
    @Override
    protected String getDataJobName() {
        return "ckerpB2CReturnAndRefundPush";
    }

    @Override
    protected void doProcess(SyncDataPO syncData) throws Exception {
        XxlJobLogger.log("开始推送订单：{}",syncData);
        Map<String, String> extInfo = JSON.parseObject(syncData.getExtInfo(), Map.class);
        refundPushService.returnAndRefundPush(extInfo);
        XxlJobLogger.log("推送订单结束");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO po) {
        Map<String, String> extInfo = JSON.parseObject(po.getExtInfo(), Map.class);
        return orderPushService.judgeEnvironmentGrayDataCode(extInfo,po.getOperation(),2);
    }
}
