/*
 * Creates logistics orders by handing the record's parsed ext info to the LogisticsService chosen
 * by its "channel" value.
 */
package com.calvatro.dataex.job.kd;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.spring.SpringUtils;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.kd.LogisticsService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import org.springframework.stereotype.Service;

@JobHandler("createOrderJob")
@Service
public class CreateOrderJob extends BaseDataJob {

    @Override
    protected String getDataJobName() {
        return "createOrder";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        Map<String,String> map = JSON.parseObject(po.getExtInfo(), Map.class);
        // The channel value is the key into KD_MAP, and the name found there selects which Spring
        // bean, cast to LogisticsService, handles the order, so a new channel needs both a map
        // entry and a matching bean.
        LogisticsService logisticsService = (LogisticsService) SpringUtils.getBean(Constants.KD_MAP.get(map.get("channel")));
        logisticsService.createOrder(map);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Returns true for every record.
        return true;
    }
}
