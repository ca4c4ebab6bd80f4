/*
 * Pushes an order to the ckerp warehouse system for shipping, then sends a status-change
 * notification for that order code. doProcess parses the record's extInfo and calls orderPush.
 * Only if that succeeds does it call orderStatusNotify with operate code 25. Any exception on the
 * way is written to the SO error table with the order code, logged, and rethrown. filterSyncData
 * applies the gray-environment check in mode 1.
 */
package com.calvatro.dataex.job.jzt.ckerp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @description 订单推送到时空ERP（仓库）发货
 */
@JobHandler("ckerpB2COrderPushJob")
@Service("ckerpB2COrderPushJob")
public class B2COrderPushJob extends BaseDataJob {

    @Resource(name = "ckerpOrderPushService")
    private OrderPushService orderPushService;

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private OrderStatusService orderStatusService;

    @Override
    protected String getDataJobName() {
        return "ckerpB2COrderPushJob";
    }

    @Override
    protected void doProcess(SyncDataPO syncData) throws Exception {
        logger.info("开始订单中心推送到时空ERP（仓库）发货:{}",syncData);
        // Declared outside the try so the catch can attach it to the error record; it stays null
        // if parsing fails or the map has no orderCode key.
        String orderCode = null;
        try {
            Map<String, String> extInfo = JSON.parseObject(syncData.getExtInfo(), Map.class);
            if (extInfo.containsKey("orderCode")) {
                orderCode = extInfo.get("orderCode");
            }
            orderPushService.orderPush(extInfo);
            // Reached only after orderPush returns normally; a failure here is still recorded by
            // the catch as a warehouse push error and rethrown.
            orderStatusService.orderStatusNotify(Collections.singletonList(extInfo.get("orderCode")), OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_25, null);
        } catch (Exception e) {
            e.printStackTrace();
            soErrorService.addSoErrorData(orderCode,null,"仓库ERP订单推送异常:" + e.getMessage());
            logger.info("订单中心推送到时空ERP（仓库）失败: {}",e);
            XxlJobLogger.log("仓库ERP订单推送异常：{}", e);
            throw e;
        }
        logger.info("订单中心推送到时空ERP（仓库）发货成功...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO po) {
        Map<String, String> extInfo = JSON.parseObject(po.getExtInfo(), Map.class);
        return orderPushService.judgeEnvironmentGrayDataCode(extInfo,po.getOperation(),1);
    }
}
