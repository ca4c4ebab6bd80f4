/*
 * Runs the mdtO2OReturnAndRefund data job by parsing extInfo into a map and sending it to
 * postSalePush on the mdtOrderPostSalePushService bean.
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

@JobHandler("mdtO2OReturnAndRefundJob")
@Service("mdtO2OReturnAndRefundJob")
public class O2OReturnAndRefundJob extends BaseDataJob {

	@Resource(name = "mdtOrderPostSalePushService")
	private OrderPostSalePushService orderPostSalePushService;

    @Override
    protected String getDataJobName() {
        return "mdtO2OReturnAndRefund";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        // The parsed map is the only thing postSalePush receives, so whatever keys that service
        // needs must already be present in the record's extInfo.
        Map<String,String> map = JSON.parseObject(po.getExtInfo(),Map.class);

        orderPostSalePushService.postSalePush(map);
    }
}
