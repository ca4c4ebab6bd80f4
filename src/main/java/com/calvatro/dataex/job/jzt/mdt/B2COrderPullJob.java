/*
 * Runs the mdtB2COrderPull data job: the extInfo JSON of each SyncDataPO is parsed into a map and
 * passed as-is to B2COrderPullService.B2COrderPull, so every parameter the pull needs has to
 * arrive inside extInfo.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.B2COrderPullService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler("mdtB2COrderPullJob")
@Service("mdtB2COrderPullJob")
public class B2COrderPullJob extends BaseDataJob {

    @Resource
    private B2COrderPullService b2COrderPullService;

	@Override
	protected String getDataJobName() {
		return "mdtB2COrderPull";
	}

	@Override
	protected void doProcess(SyncDataPO po) throws Exception {
        Map<String, String> map = JSON.parseObject(po.getExtInfo(),Map.class);
        b2COrderPullService.B2COrderPull(map);
	}
}
