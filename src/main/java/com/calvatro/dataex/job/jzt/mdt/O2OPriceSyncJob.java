/*
 * Runs the mdtO2OPriceSync data job by parsing the record's extInfo JSON into a map and passing it
 * to O2OPriceSync on the mdtO2OPriceSyncService bean.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.O2OPriceSyncService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler("mdtO2OPriceSyncJob")
@Service("mdtO2OPriceSyncJob")
public class O2OPriceSyncJob extends BaseDataJob {

	/**
	 * Bound by explicit name rather than by type, so renaming the service bean breaks this
	 * injection.
	 */
	@Resource(name = "mdtO2OPriceSyncService")
	private O2OPriceSyncService o2OPriceSyncService;

@Override
	protected String getDataJobName() {
		return "mdtO2OPriceSync";
	}

	@Override
	protected void doProcess(SyncDataPO po) throws Exception {
		Map<String, String> extInfo = JSON.parseObject(po.getExtInfo(),Map.class);
		o2OPriceSyncService.O2OPriceSync(extInfo);
	}
}
