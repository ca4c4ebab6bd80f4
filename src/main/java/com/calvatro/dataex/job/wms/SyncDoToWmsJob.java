/*
 * Forwards each pending syncDoToWms sync row through SyncDoService, relying on BaseDataJob for
 * fetching, status updates and failure counting. The row's extInfo is parsed as a JSON object and
 * handed straight to the service. An exception thrown by the service marks the row as failed in
 * the base loop.
 */
package com.calvatro.dataex.job.wms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.wms.SyncDoService;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
@JobHandler("syncDoToWmsJob")
public class SyncDoToWmsJob extends BaseDataJob {

    protected final Logger LOGGER = LogUtils.getLogger(this.getClass());

    @Resource
    private SyncDoService syncDoService;

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        JSONObject obj = JSON.parseObject(data.getExtInfo());
        syncDoService.syncDoToWms(obj);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }

    @Override
    protected String getDataJobName() {
        return "syncDoToWms";
    }
}
