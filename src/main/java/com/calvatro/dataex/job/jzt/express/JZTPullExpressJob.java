/*
 * Pulls detailed logistics information for a sync record from a third party. Unlike the other
 * jobs, it hands the whole SyncDataPO to the pull service rather than a parsed extInfo map.
 */
package com.calvatro.dataex.job.jzt.express;

import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.express.JZTPullExpressService;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * 通过定时任务拉取第三方物流单详细信息
 *
 */
@JobHandler("jZTPullExpressJob")
@Service
public class JZTPullExpressJob extends BaseDataJob {

    @Autowired
    private JZTPullExpressService jztPullExpressService;

    @Override
    protected String getDataJobName() {
        return "jZTPullExpressJob";
    }

    @Override
    protected void doProcess(SyncDataPO syncData) throws Exception {
        XxlJobLogger.log("开始拉取物流详细信息：{}",syncData);
        jztPullExpressService.jZTPullExpressInfo(syncData);
        XxlJobLogger.log("拉取物流详细信息结束...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO po) {
        // There is no gray-environment check here: the filter returns true for every record,
        // unlike the order, refund and invoice jobs.
        return true;
    }
}
