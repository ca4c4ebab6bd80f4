/*
 * Runs the mdtO2ORefundPush data job: the record's extInfo JSON is parsed into a map and handed
 * unchanged to postSalePush on the mdtOrderPostSalePushService bean.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.OrderPostSalePushService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler("mdtO2ORefundPushJob")
@Service("mdtO2ORefundPushJob")
public class O2ORefundPushJob extends BaseDataJob {

	/**
	 * Shared with the B2C refund jobs and O2OReturnAndRefundJob, so any change to postSalePush
	 * alters every one of these jobs at once.
	 */
	@Resource(name = "mdtOrderPostSalePushService")
	private OrderPostSalePushService orderPostSalePushService;

    @Override
    protected String getDataJobName() {
        return "mdtO2ORefundPush";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        Map<String,String> map = JSON.parseObject(po.getExtInfo(),Map.class);

        orderPostSalePushService.postSalePush(map);
    }
}
