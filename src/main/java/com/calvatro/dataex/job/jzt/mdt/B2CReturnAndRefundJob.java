/*
 * Runs the mdtB2CReturnAndRefund data job by parsing extInfo into a map and forwarding it to
 * postSalePush on the shared mdtOrderPostSalePushService bean.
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

@JobHandler("mdtB2CReturnAndRefundJob")
@Service("mdtB2CReturnAndRefundJob")
public class B2CReturnAndRefundJob extends BaseDataJob {

	@Resource(name = "mdtOrderPostSalePushService")
	private OrderPostSalePushService orderPostSalePushService;

    @Override
    protected String getDataJobName() {
        return "mdtB2CReturnAndRefund";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        // The raw Map.class target means fastjson keeps each value's JSON type, so a number in
        // extInfo reaches postSalePush as a number despite the String type parameter.
        Map<String,String> map = JSON.parseObject(po.getExtInfo(),Map.class);

        orderPostSalePushService.postSalePush(map);
    }
}
