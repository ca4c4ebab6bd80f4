/*
 * Sync-data job, registered as lserpO2OReturnAndRefundPendPushJob, that parses each SyncDataPO's
 * extInfo JSON into a Map and passes it to RefundPushService.returnAndRefundPush. Its filter
 * returns true for every record.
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

@JobHandler(value = "lserpO2OReturnAndRefundPendPushJob")
@Service("lserpO2OReturnAndRefundPendPushJob")
public class O2OReturnAndRefundPushJob extends BaseDataJob {

    @Autowired
    private RefundPushService refundPushService;

    @Override
    protected String getDataJobName() {
        // The handler and bean names contain Pend and Job, and this data job name contains
        // neither.
        return "lserpO2OReturnAndRefundPush";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // There is no try/catch, so a parse or push failure leaves doProcess as a thrown
        // exception.
        Map map = JSON.parseObject(data.getExtInfo(), Map.class);
        refundPushService.returnAndRefundPush(map);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
