/*
 * Pushes logistics information to a third party. The record's extInfo JSON is parsed into a map
 * and passed to the push service, with start and end lines written to the XXL-Job log.
 */
package com.calvatro.dataex.job.jzt.express;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.express.JZTPushExpressService;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@JobHandler("jZTPushExpressJob")
@Service
public class JZTPushExpressJob extends BaseDataJob {

    @Autowired
    private JZTPushExpressService jztPushExpressService;

    @Override
    protected String getDataJobName() {
        return "jZTPushExpressJob";
    }

    @Override
    protected void doProcess(SyncDataPO syncData) throws Exception {
        XxlJobLogger.log("开始推送物流信息到第三方：{}",syncData);
        // Typed with Object values, unlike the String maps used elsewhere; the raw Map returned by
        // the parse fits either declaration.
        Map<String, Object> map = JSON.parseObject(syncData.getExtInfo(), Map.class);
        // 主动推送物流信息给第三方
        jztPushExpressService.jZTPushExpressInfo(map);
        XxlJobLogger.log("推送物流信息到示例医药结束");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO po) {
        // Every record passes, with no gray-environment check.
        return true;
    }
}
