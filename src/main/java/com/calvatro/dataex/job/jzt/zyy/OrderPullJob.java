/*
 * Runs the zyyOrderDelivery data job by parsing each record's extInfo JSON into a map and passing
 * it to OrderPullService.orderPull.
 */
package com.calvatro.dataex.job.jzt.zyy;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.zyy.OrderPullService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Description 订单下发
 */
@JobHandler("OrderPullJob")
@Service
public class OrderPullJob extends BaseDataJob {

    @Resource
    private OrderPullService orderPullService;

    @Override
    protected String getDataJobName() {
        return "zyyOrderDelivery";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        Map<String, String> extInfo = JSON.parseObject(po.getExtInfo(),Map.class);
        orderPullService.orderPull(extInfo);
    }
}
