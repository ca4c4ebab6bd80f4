/*
 * Runs the mdtB2CRefundPush data job: the record's extInfo JSON becomes a map that goes straight
 * to postSalePush on the mdtOrderPostSalePushService bean.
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

@JobHandler("mdtB2CRefundPushJob")
@Service("mdtB2CRefundPushJob")
public class B2CRefundPushJob extends BaseDataJob {

	/**
	 * The B2C and O2O refund-push and return-and-refund jobs all inject this bean and call
	 * postSalePush the same way, so these four jobs differ only in their handler, bean and data
	 * job names.
	 */
	@Resource(name = "mdtOrderPostSalePushService")
	private OrderPostSalePushService orderPostSalePushService;

    @Override
    protected String getDataJobName() {
        return "mdtB2CRefundPush";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        Map<String,String> map = JSON.parseObject(po.getExtInfo(),Map.class);

        orderPostSalePushService.postSalePush(map);
    }
}
