/*
 * Subscribes to package tracking through the LogisticsService chosen by the record's "channel"
 * value, unless the kd100.switch property turns the job off.
 */
package com.calvatro.dataex.job.kd;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.kd.LogisticsService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.util.spring.SpringApplicationContext;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@JobHandler(value = "kd100SubscribeJob")
@Service
public class Kd100SubscribeJob extends BaseDataJob {

    /**
     * Injected from the kd100.switch property; a value of 1 makes every doProcess call fail.
     */
    @Value("${kd100.switch}")
    private Integer kd100Switch;

    @Override
    protected String getDataJobName() {
        return "kd100Subscribe";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // The check runs before any parsing, so with the switch at 1 nothing is subscribed;
        // Objects.equals also lets a null switch through to the subscribe path.
        if (Objects.equals(kd100Switch, 1)) {
            throw OdyExceptionFactory.businessException("030043");
        }
        Map<String,String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        LogisticsService logisticsService = (LogisticsService) SpringApplicationContext.getBean(Constants.KD_MAP.get(map.get("channel")));
        logisticsService.subscribe(map);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Returns true for every record.
        return true;
    }
}
