/*
 * Runs the mdtO2OOrderPush data job: extInfo is parsed into a map and given to orderPush on the
 * mdtOrderPushService bean, the same service B2COrderPushJob uses.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.OrderPushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler("mdtO2OOrderPushJob")
@Service("mdtO2OOrderPushJob")
public class O2OOrderPushJob extends BaseDataJob {

	/**
	 * Injected by explicit name, so it binds to that bean even if more than one OrderPushService
	 * exists.
	 */
	@Resource(name = "mdtOrderPushService")
	private OrderPushService orderPushService;

    @Override
    protected String getDataJobName() {
        return "mdtO2OOrderPush";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        Map<String,String> map = JSON.parseObject(po.getExtInfo(),Map.class);

        orderPushService.orderPush(map);
    }
}
