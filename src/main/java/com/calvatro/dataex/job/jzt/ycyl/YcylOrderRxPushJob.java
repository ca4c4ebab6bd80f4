/*
 * Pushes prescription-order records: doProcess parses the record's JSON ext info into a map for
 * the ycyl rx push service, while filterSyncData parses it separately and defers to the ckerp
 * order push service.
 */
package com.calvatro.dataex.job.jzt.ycyl;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.dataex.service.jzt.ycyl.OrderRxPushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "ycylOrderRxPushJob")
@Service(value = "ycylOrderRxPushJob")
public class YcylOrderRxPushJob extends BaseDataJob {

    @Resource(name = "ycylOrderRxPushService")
    private OrderRxPushService orderRxPushService;

    /**
     * Used only by filterSyncData, for its environment and gray-data check.
     */
    @Resource(name = "ckerpOrderPushService")
    private OrderPushService orderPushService;

    @Override
    protected String getDataJobName() {
        return "ycylOrderRxPush";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        logger.info("ycylOrderRxPushJob doProcess start...");
        Map<String,String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        orderRxPushService.orderRxPush(map);
        logger.info("ycylOrderRxPushJob doProcess end...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // 定时任务-过滤环境和数据
        Map<String,String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        // The record's operation and the fixed argument 1 go along with the map, and the boolean
        // returned is used as the filter result as is.
        return orderPushService.judgeEnvironmentGrayDataCode(map, data.getOperation(), 1);
    }
}
