/*
 * Pushes an ECLP delivery request for one sync record when the eclpSwitch switch is on. It reads
 * the order code from the record's JSON ext info and passes it, with the record's operation, to
 * EclpDeliveryService. A returned SoErrorPO means failure and becomes business exception 030006
 * carrying the error remark. A null result counts as success, and a closed switch returns without
 * error.
 */
package com.calvatro.dataex.job.jd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jd.EclpDeliveryService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.project.exception.ServiceException;
import com.calvatro.project.support.config.switcher.Switcher;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "eclpDeliveryJob")
@Service
public class EclpDeliveryJob extends BaseDataJob {
    @Resource
    private Switcher switcher;
    @Resource
    private EclpDeliveryService eclpDeliveryService;

    @Override
    protected String getDataJobName() {
        return "eclpDelivery";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        if (!switcher.getBoolean("eclpSwitch")){
            //ECLP开关关闭，不处理
            return;
        }
        // extInfo must parse to a JSON object, because the result is cast straight to JSONObject.
        JSONObject extInfo = (JSONObject) JSON.parse(data.getExtInfo());
        String orderCode = extInfo.getString("orderCode");
         SoErrorPO se = eclpDeliveryService.pushDeliveryRequestWithTx(data.getOperation(),orderCode);
        if (se!=null){
            throw OdyExceptionFactory.businessException(new ServiceException(se.getErrorRemark()),"030006");
        }
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Accepts every record, so this job skips no sync data.
        return true;
    }
}
