/*
 * Syncs delivery status for one sync record through EclpDeliveryService when eclpSwitch is on,
 * using the record's refId as a numeric id. A false result becomes business exception 030009 with
 * the refId attached, and a closed switch returns without error.
 */
package com.calvatro.dataex.job.jd;

import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jd.EclpDeliveryService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.config.switcher.Switcher;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "eclpPickJob")
@Service
public class EclpPickJob extends BaseDataJob {
    @Resource
    private Switcher switcher;
    @Resource
    private EclpDeliveryService eclpDeliveryService;

    @Override
    protected String getDataJobName() {
        return "eclpPick";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        if (!switcher.getBoolean("eclpSwitch")){
            //接口关闭,不处理
            return;
        }
        // Long.parseLong throws NumberFormatException when refId is null or not a decimal number,
        // e.g. "1024" parses but "A1" fails.
        boolean success = eclpDeliveryService.syncDeliveryStatusWithTx(Long.parseLong(data.getRefId()));
        if (!success){
            throw OdyExceptionFactory.businessException("030009",data.getRefId());
        }
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Accepts every record.
        return true;
    }
}
