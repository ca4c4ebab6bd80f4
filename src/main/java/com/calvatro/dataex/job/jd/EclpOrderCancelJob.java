/*
 * Cancels an order through EclpOrderCancelService for one sync record, taking the order code and
 * refId from the record's JSON ext info. Unlike the delivery and pick jobs, a closed eclpSwitch
 * raises business exception 030042 instead of returning quietly.
 */
package com.calvatro.dataex.job.jd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jd.EclpOrderCancelService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.config.switcher.Switcher;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "eclpOrderCancelJob")
@Service
public class EclpOrderCancelJob extends BaseDataJob{

    @Resource
    private Switcher switcher;
    @Resource
    private EclpOrderCancelService cancelService;

    @Override
    protected String getDataJobName() {
        return "eclpOrderCancel";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        if(!switcher.getBoolean("eclpSwitch")){
            //ECLP开关关闭，抛出业务异常
            throw OdyExceptionFactory.businessException("030042");
        }

        Map<String, Object> map = JSON.parseObject(data.getExtInfo(), Map.class);
        // orderCode is required: a missing key makes toString throw a NullPointerException. A
        // missing refId passes null as returnId, and text such as "123" is converted to 123L.
        String orderCode = map.get("orderCode").toString();
        Long returnId = TypeUtils.castToLong(map.get("refId"));
        cancelService.canCelOrder(orderCode, returnId);

    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Accepts every record, so none is filtered out.
        return true;
    }
}
