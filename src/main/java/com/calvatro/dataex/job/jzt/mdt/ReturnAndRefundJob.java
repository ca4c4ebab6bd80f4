/*
 * Sync-data job registered as mdtReturnAndRefundJob. Its filter returns true for every SyncDataPO,
 * and doProcess parses the record's extInfo JSON into a Map. An OrderPostSalePushService is
 * injected under the mdtOrderPostSalePushService bean name.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.OrderPostSalePushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "mdtReturnAndRefundJob")
@Service("mdtReturnAndRefundJob")
public class ReturnAndRefundJob extends BaseDataJob {

    @Resource(name = "mdtOrderPostSalePushService")
    private OrderPostSalePushService orderPostSalePushService;

    @Override
    protected String getDataJobName() {
        return "mdtReturnAndRefundJob";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // Malformed extInfo makes fastjson throw here, and that exception propagates out of
        // doProcess.
        Map map = JSON.parseObject(data.getExtInfo(), Map.class);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
