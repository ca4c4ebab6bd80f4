/*
 * Handles one sync record by parsing its extInfo JSON into a map and handing that map to a
 * LogisticsService bean picked by the record's channel value.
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

@JobHandler("B2COrderPullJob")
@Service
public class B2COrderPullJob extends BaseDataJob {
    @Override
    protected String getDataJobName() {
        return "b2COrderPush";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // extInfo must be a JSON object; the parsed map keeps every key, and that same map,
        // channel entry included, is what subscribe receives.
        Map<String, String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        //按channel调用具体某个物流服务
        LogisticsService logisticsService = (LogisticsService)SpringApplicationContext.getBean(Constants.KD_MAP.get(map.get("channel")));
        logisticsService.subscribe(map);
    }

}
