/*
 * Handles one sync record by parsing its extInfo JSON into a map and passing it unchanged to the
 * injected service's B2COrderPull method.
 */
package com.calvatro.dataex.job.jzt.ckerp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.B2COrderPullService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler("B2CPriceSyncJob")
@Service
public class B2CPriceSyncJob extends BaseDataJob {
    /**
     * Spring injects this when the bean is created, so doProcess works only on the
     * container-managed instance.
     */
    @Resource
    private B2COrderPullService b2COrderPullService;
    @Override
    protected String getDataJobName() {
        return "mdtAfterSale";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        Map<String, String> extInfo = JSON.parseObject(data.getExtInfo(), Map.class);
        b2COrderPullService.B2COrderPull(extInfo);
    }

}
