/*
 * Job handler that parses a sync record's extInfo JSON into a string map and hands it to
 * ElecOrderService.orderStatusPush to push the order status out. filterSyncData accepts every
 * record.
 */
package com.calvatro.dataex.job.elec;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.elec.ElecOrderService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@JobHandler("elecOrderStatusPushJob")
@Service
public class ElecOrderStatusPushJob extends BaseDataJob {

    @Autowired
    ElecOrderService elecOrderService;

    @Override
    protected String getDataJobName() {
        return "elecOrderStatusPushJob";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        logger.info("开始同步电子处方单状态到多点:{}", data);
        // extInfo must be a JSON object, and orderStatusPush reads orderCode and prescriptionId
        // from it. An exception from the push propagates out of doProcess, so the success log
        // below runs only after a successful push.
        Map<String, String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        elecOrderService.orderStatusPush(map);
        logger.info("同步电子处方单状态到多点成功");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
