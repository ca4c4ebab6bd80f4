/*
 * Handles one sync record by parsing its extInfo JSON into a map and routing it, by channel, to a
 * LogisticsService bean whose subscribe method gets the whole map.
 */
package com.calvatro.dataex.job.jzt.ckerp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.kd.LogisticsService;
import com.calvatro.util.spring.SpringApplicationContext;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * XXL-JOB finds this handler by the annotation's name, which is separate from the job name
 * returned by getDataJobName.
 */
@JobHandler("B2CReturnAndRefundPendPullJob")
@Service
public class B2CReturnAndRefundPendPullJob extends BaseDataJob {
    @Override
    protected String getDataJobName() {
        return "b2COrderPush";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // extInfo must hold a "channel" key that appears in Constants.KD_MAP, or the bean lookup
        // fails.
        Map<String, String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        //按channel调用具体某个物流服务
        LogisticsService logisticsService = (LogisticsService)SpringApplicationContext.getBean(Constants.KD_MAP.get(map.get("channel")));
        // Any failure here propagates out of doProcess unhandled, since the method declares throws
        // Exception.
        logisticsService.subscribe(map);
    }

}
