/*
 * Runs as the XXL-Job handler orderRxPushCfzxJob over sync records. Each record's extInfo JSON is
 * parsed into a map and handed to the cfzx prescription push service. The filter check borrows the
 * ckerp order push service's gray-environment test in mode 1, the same value the order and invoice
 * jobs pass.
 */
package com.calvatro.dataex.job.jzt.cfzx;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.cfzx.OrderRxPushService;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler("orderRxPushCfzxJob")
@Service("orderRxPushCfzxJob")
public class OrderRxPushJob extends BaseDataJob {


    @Resource(name = "orderRxPushCfzxService")
    private OrderRxPushService orderRxPushService;

    @Resource(name = "ckerpOrderPushService")
    private OrderPushService orderPushService;

    @Override
    protected String getDataJobName() {
        return "cfzxOrderRxPush";
    }

    @Override
    protected void doProcess(SyncDataPO syncData) throws Exception {
        logger.info("cfzxOrderRxPushJob doProcess start...");
        // extInfo is parsed as a raw Map, so the values are only assumed to be strings, and the
        // service receives the map exactly as parsed.
        Map<String, String> extInfo = JSON.parseObject(syncData.getExtInfo(), Map.class);
        orderRxPushService.orderRxPush(extInfo);
        logger.info("cfzxOrderRxPushJob doProcess end...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO po) {
        Map<String, String> extInfo = JSON.parseObject(po.getExtInfo(), Map.class);
        return orderPushService.judgeEnvironmentGrayDataCode(extInfo, po.getOperation(), 1);
    }
}
