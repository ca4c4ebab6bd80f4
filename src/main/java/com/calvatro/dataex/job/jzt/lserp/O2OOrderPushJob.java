/*
 * Sync-data job registered as lserpO2OOrderPushJob. filterSyncData admits every SyncDataPO.
 * doProcess parses each record's extInfo JSON into a Map and passes it to the lserp
 * OrderPushService.orderPush, logging before and after the call.
 */
package com.calvatro.dataex.job.jzt.lserp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.lserp.OrderPushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "lserpO2OOrderPushJob")
@Service("lserpO2OOrderPushJob")
public class O2OOrderPushJob extends BaseDataJob {

    @Resource(name = "lserpOrderPushService")
    private OrderPushService orderPushService;

    @Override
    protected String getDataJobName() {
        return "lserpO2OOrderPushJob";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        logger.info("lserpO2OOrderPushJob doProcess status...");
        // Any parse or push exception propagates out of doProcess, so the end log line is written
        // only after a successful push.
        Map map = JSON.parseObject(data.getExtInfo(), Map.class);
        orderPushService.orderPush(map);
        logger.info("lserpO2OOrderPushJob doProcess end...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
