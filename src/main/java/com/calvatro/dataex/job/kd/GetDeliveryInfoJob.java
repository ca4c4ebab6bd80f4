/*
 * Syncs package delivery details: doProcess parses the record's ext info and passes it to the
 * syncPackage method of the LogisticsService picked by its "channel" value.
 */
package com.calvatro.dataex.job.kd;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.kd.LogisticsService;
import com.calvatro.util.spring.SpringApplicationContext;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import org.springframework.stereotype.Service;

@JobHandler("getDeliveryInfoJob")
@Service
public class GetDeliveryInfoJob extends BaseDataJob {

    @Override
    protected String getDataJobName() {
        return "getSoDelivery";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        // Typed as Map<String,Object>, unlike the String maps of the other jobs, so non-string
        // values reach syncPackage as parsed.
        Map<String,Object> map = JSON.parseObject(po.getExtInfo(), Map.class);
        LogisticsService logisticsService = (LogisticsService) SpringApplicationContext.getBean(Constants.KD_MAP.get(map.get("channel")));
        logisticsService.syncPackage(map);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Returns true for every record.
        return true;
    }
}
