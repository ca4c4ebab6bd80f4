/*
 * Pushes new orders: doProcess parses the record's ext info into a JSONObject and gives it
 * unchanged to EleBirdOrderService.createOrder, so that service alone decides which fields it
 * reads.
 */
package com.calvatro.dataex.job.kd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.dataex.SyncDataService;
import com.calvatro.dataex.service.kd.EleBirdOrderService;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 饿百推送订单
 */
@JobHandler(value = "eleBirdCreateOrderJob")
@Service
public class EleBirdCreateOrderJob extends BaseDataJob {

    @Resource
    private SyncDataService syncDataService;

    @Resource
    private EleBirdOrderService eleBirdOrderService;

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // A JSONObject, not a typed map, keeps nested objects and numeric types as fastjson parsed
        // them.
        JSONObject extInfo = JSON.parseObject(data.getExtInfo());
        eleBirdOrderService.createOrder(extInfo);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Returns true for every record.
        return true;
    }

    @Override
    protected String getDataJobName() {
        return "eleBirdCreateOrder";
    }
}
