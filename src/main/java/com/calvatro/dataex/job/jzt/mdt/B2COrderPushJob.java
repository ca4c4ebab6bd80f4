/*
 * Runs the mdtB2COrderPush data job by parsing the record's extInfo JSON into a map and handing it
 * to orderPush on the mdtOrderPushService bean.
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

@JobHandler("mdtB2COrderPushJob")
@Service("mdtB2COrderPushJob")
public class B2COrderPushJob extends BaseDataJob {

	/**
	 * O2OOrderPushJob injects this same named bean, so a change to that service affects both the
	 * B2C and the O2O order push.
	 */
	@Resource(name = "mdtOrderPushService")
	private OrderPushService orderPushService;

    @Override
    protected String getDataJobName() {
        return "mdtB2COrderPush";
    }
    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        Map<String,String> map = JSON.parseObject(po.getExtInfo(),Map.class);

        orderPushService.orderPush(map);
    }
}
