/*
 * Forwards order records to the zyy order push service: doProcess turns the record's JSON ext info
 * into a map and hands it over, logging before and after.
 */
package com.calvatro.dataex.job.jzt.zyy;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.zyy.OrderPushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "zyyOrderPushJob")
@Service(value = "zyyOrderPushJob")
public class OrderPushJob extends BaseDataJob {

    @Resource(name = "zyyOrderPushService")
    private OrderPushService orderPushService;

    @Override
    protected String getDataJobName() {
        return "zyyOrderPushJob";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        logger.info("zyyOrderPushJob doProcess start...");
        // The String generics are not checked at runtime, so a numeric JSON value stays a number
        // inside this map.
        Map<String,String> extInfo = JSON.parseObject(po.getExtInfo(), Map.class);
        orderPushService.orderPush(extInfo);
        logger.info("zyyOrderPushJob doProcess end...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Returns true for every record without reading it.
        return true;
    }
}
