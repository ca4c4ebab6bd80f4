/*
 * Sync-data job that pushes orders through the mdt OrderPushService. filterSyncData asks the ckerp
 * OrderPushService whether a record passes its gray check. doProcess parses extInfo into a Map,
 * pushes it, and on failure records an SO error entry and rethrows.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 对接门店通-订单推送
 */
@JobHandler(value = "mdtOrderPushJob")
@Service("mdtOrderPushJob")
public class OrderPushJob extends BaseDataJob {

    @Resource(name = "mdtOrderPushService")
    private com.calvatro.dataex.service.jzt.mdt.OrderPushService orderPushService;

    @Resource
    private SoErrorService soErrorService;
    @Resource(name = "ckerpOrderPushService")
    private OrderPushService ckerpOrderPushService;

    @Override
    protected String getDataJobName() {
        return "mdtOrderPush";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        logger.info("mdtOrderPushJob doProcess start...");
        // Declared outside the try so the catch can report it. It stays null when parsing fails or
        // the map has no orderCode key, and addSoErrorData then receives null.
        String orderCode = null;
        try {
            Map map = JSON.parseObject(data.getExtInfo(), Map.class);
            if(map.containsKey("orderCode")){
                // A non-String value throws ClassCastException here, which the catch records like
                // a push failure.
                orderCode = (String)map.get("orderCode");
            }
            orderPushService.orderPush(map);
        } catch (Exception e) {
            soErrorService.addSoErrorData(orderCode, null, "门店通订单推送异常:" + e.getMessage());
            e.printStackTrace();
            XxlJobLogger.log("门店通订单推送异常：{}", e);
            // Rethrowing the original exception after recording it passes the failure on to the
            // caller.
            throw e;
        }
        logger.info("mdtOrderPushJob doProcess end...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO syncData) {
        Map map = JSON.parseObject(syncData.getExtInfo(), Map.class);
        // Parsing here is not guarded, so malformed extInfo throws out of the filter.
        return ckerpOrderPushService.judgeEnvironmentGrayDataCode(map,syncData.getOperation(),1);
    }

}
