/*
 * Job handler, registered as mdtEdtOrderStatus, that turns a sync record's extInfo JSON into a
 * string map and forwards it to EdtOrderStatusService.edtOrderStatus. Which records run is decided
 * per record by ckerpOrderPushService.judgeEnvironmentGrayDataCode in filterSyncData. extInfo is
 * parsed separately in the filter and in doProcess. The mdtEdtOrderStatus1031 job does the same
 * work under another name.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.dataex.service.jzt.mdt.EdtOrderStatusService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Description: 门店通订单状态同步任务
 */
@JobHandler(value = "mdtEdtOrderStatus")
@Service(value = "mdtEdtOrderStatus")
public class EdtOrderStatusJob extends BaseDataJob {

    @Resource(name = "edtOrderStatusService")
    private EdtOrderStatusService edtOrderStatusService;

    @Resource(name = "ckerpOrderPushService")
    private OrderPushService ckerpOrderPushService;

    @Override
    protected String getDataJobName() {
        return "mdtEdtOrderStatus";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        logger.info("EdtOrderStatusJob doProcess start...");
        Map<String, String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        // A thrown exception, for example when the remote reply reports failure, leaves doProcess
        // before the end log.
        edtOrderStatusService.edtOrderStatus(map);
        logger.info("EdtOrderStatusJob doProcess end...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data){
        Map<String, String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        // The check gets the map, the record's operation and the constant 1, and its answer is the
        // filter result as is.
        return ckerpOrderPushService.judgeEnvironmentGrayDataCode(map, data.getOperation(), 1);
    }
}
