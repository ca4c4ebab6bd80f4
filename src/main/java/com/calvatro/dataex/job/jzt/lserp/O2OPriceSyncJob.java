/*
 * Handles one sync record by parsing its extInfo JSON into a map and passing that map straight to
 * the injected O2OPriceSyncService.
 */
package com.calvatro.dataex.job.jzt.lserp;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.lserp.O2OPriceSyncService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler("O2OPriceSyncJob")
@Service
public class O2OPriceSyncJob extends BaseDataJob {
    /**
     * Spring injects this service when the bean is created; doProcess depends on it being present.
     */
    @Resource
    private O2OPriceSyncService o2OPriceSyncService;
    @Override
    protected String getDataJobName() {
        return "mdtAfterSale";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // Values are typed as String by the declaration only; the parsed JSON values are not converted.
        Map<String, String> extInfo = JSON.parseObject(data.getExtInfo(), Map.class);
        // The map is passed as parsed, and any exception from O2OPriceSync propagates out of
        // doProcess to its caller.
        o2OPriceSyncService.O2OPriceSync(extInfo);
    }

}
