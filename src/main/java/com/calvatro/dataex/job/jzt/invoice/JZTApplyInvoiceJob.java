/*
 * Requests invoice issuing for a sync record. doProcess parses extInfo JSON into a map, passes it
 * to the apply-invoice service and logs start and end to the XXL-Job log, letting any exception
 * propagate. filterSyncData borrows the ckerp order push service only for its gray-environment
 * check, in mode 1 like the order jobs.
 */
package com.calvatro.dataex.job.jzt.invoice;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.dataex.service.jzt.invoice.JZTApplyInvoiceService;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@JobHandler("jZTApplyInvoiceJob")
@Component
public class JZTApplyInvoiceJob extends BaseDataJob {

    @Autowired
    private JZTApplyInvoiceService jztApplyInvoiceService;
    @Resource(name = "ckerpOrderPushService")
    private OrderPushService orderPushService;
    @Override
    protected String getDataJobName() {
        return "jZTApplyInvoiceJob";
    }

    @Override
    protected void doProcess(SyncDataPO syncData) throws Exception {
        XxlJobLogger.log("开始申请开具发票：{}",syncData);
        Map<String, String> extInfo = JSON.parseObject(syncData.getExtInfo(), Map.class);
        jztApplyInvoiceService.jZTApplyInvoice(extInfo);
        XxlJobLogger.log("开具发票结束");
    }
    @Override
    protected boolean filterSyncData(SyncDataPO po) {
        Map<String, String> extInfo = JSON.parseObject(po.getExtInfo(), Map.class);
        // The record's operation is passed along with the parsed map, and the check's result is
        // returned to the base job as is.
        return orderPushService.judgeEnvironmentGrayDataCode(extInfo,po.getOperation(),1);
    }
}
