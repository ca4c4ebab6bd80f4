/*
 * Handles one sync record by parsing its extInfo JSON into a map and forwarding it to the
 * subscribe method of the LogisticsService bean chosen by the channel value.
 */
package com.calvatro.dataex.job.jzt.lserp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.kd.LogisticsService;
import com.calvatro.util.spring.SpringApplicationContext;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import org.springframework.stereotype.Service;

@JobHandler("O2OStockSyncJob")
@Service
public class O2OStockSyncJob extends BaseDataJob {
    @Override
    protected String getDataJobName() {
        return "b2COrderPush";
    }

    /**
     * The bean is fetched from the application context per call, not injected; it must implement
     * LogisticsService or the cast throws ClassCastException.
     */
    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // extInfo must hold a "channel" key present in Constants.KD_MAP, otherwise getBean fails.
        Map<String, String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        //按channel调用具体某个物流服务
        LogisticsService logisticsService = (LogisticsService)SpringApplicationContext.getBean(Constants.KD_MAP.get(map.get("channel")));
        // Exceptions from subscribe propagate out of doProcess uncaught.
        logisticsService.subscribe(map);
    }

}
