/*
 * Sync-data job registered as lserpO2ORefundPushJob. doProcess turns each SyncDataPO's extInfo
 * JSON into a Map and hands it to RefundPushService.refundPush, and the filter returns true for
 * every record.
 */
package com.calvatro.dataex.job.jzt.lserp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.lserp.RefundPushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@JobHandler(value = "lserpO2ORefundPushJob")
@Service("lserpO2ORefundPushJob")
public class O2ORefundPushJob extends BaseDataJob {

    @Autowired
    private RefundPushService refundPushService;

    @Override
    protected String getDataJobName() {
        // Unlike the handler and bean name lserpO2ORefundPushJob, this data job name has no Job
        // suffix.
        return "lserpO2ORefundPush";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // There is no try/catch, so failures from parsing or refundPush propagate to the caller.
        Map map = JSON.parseObject(data.getExtInfo(), Map.class);
        refundPushService.refundPush(map);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
