/*
 * Runs the mdtO2OStockSync data job: extInfo is parsed into a map, its channel value is looked up
 * in Constants.KD_MAP to get a bean name, and the LogisticsService fetched from the Spring context
 * under that name is called with subscribe and the full map.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.kd.LogisticsService;
import com.calvatro.util.spring.SpringApplicationContext;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import org.springframework.stereotype.Service;

@JobHandler("mdtO2OStockSync")
@Service("mdtO2OStockSync")
public class O2OStockSyncJob extends BaseDataJob {


	@Override
	protected String getDataJobName() {
		return "mdtO2OStockSync";
	}

	@Override
	protected void doProcess(SyncDataPO po) throws Exception {
        Map<String, String> map = JSON.parseObject(po.getExtInfo(),Map.class);
        // the channel selects the logistics service bean
        LogisticsService logisticsService  = (LogisticsService) SpringApplicationContext.getBean(Constants.KD_MAP.get(map.get("channel")));
        logisticsService.subscribe(map);
	}
}
