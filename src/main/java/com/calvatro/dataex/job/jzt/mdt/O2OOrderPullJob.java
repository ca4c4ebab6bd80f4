/*
 * Runs the mdtO2OOrderPull data job by turning the record's extInfo JSON into a map and passing it
 * to O2OOrderPullService.O2OOrderPull, its only input.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.O2OOrderPullService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler("mdtO2OOrderPullJob")
@Service("mdtO2OOrderPullJob")
public class O2OOrderPullJob extends BaseDataJob {

    /**
     * Resolved by field name, then by type, because no bean name is specified.
     */
    @Resource
    private O2OOrderPullService o2OOrderPullService;

	@Override
	protected String getDataJobName() {
		return "mdtO2OOrderPull";
	}

	@Override
	protected void doProcess(SyncDataPO po) throws Exception {
        // The whole extInfo payload is forwarded as-is; no keys are read or checked here.
        Map<String, String> map = JSON.parseObject(po.getExtInfo(),Map.class);
        o2OOrderPullService.O2OOrderPull(map);
	}
}
