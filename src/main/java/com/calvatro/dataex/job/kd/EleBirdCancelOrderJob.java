/*
 * Cancels delivery orders: doProcess reads order code, package code, cancel code and reason from
 * the record's JSON ext info, copies them into an ElemeOrderDTO and passes it to
 * EleBirdOrderService.cancelOrder.
 */
package com.calvatro.dataex.job.kd;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.kd.ele.ElemeOrderDTO;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.dataex.SyncDataService;
import com.calvatro.dataex.service.kd.EleBirdOrderService;
import com.calvatro.util.value.ValueUtils;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 饿百 取消订单
 */
@JobHandler("eleBirdCancelOrderJob")
@Service("eleBirdCancelOrder")
public class EleBirdCancelOrderJob extends BaseDataJob {

    @Resource
    private SyncDataService syncDataService;

    @Resource
    private EleBirdOrderService eleBirdOrderService;

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {

        Map<String,String> map = JSON.parseObject(data.getExtInfo(), Map.class);
        // ValueUtils.convert brings each raw map value to its target type, since the parsed map's
        // values are not guaranteed to be Strings at runtime.
        String orderCode = ValueUtils.convert(map.get("orderCode"), String.class);
        String packageCode = ValueUtils.convert(map.get("packageCode"), String.class);
        // The cancel code is read from the "refid" key rather than a key named after it, and
        // converted to Integer.
        Integer cancelCode = ValueUtils.convert(map.get("refid"), Integer.class);
        String cancelReason = ValueUtils.convert(map.get("cancelReason"), String.class);
        ElemeOrderDTO elemeOrderDTO = new ElemeOrderDTO();
        elemeOrderDTO.setOrderCode(orderCode);
        elemeOrderDTO.setPackageCode(packageCode);
        elemeOrderDTO.setCancelCode(cancelCode);
        elemeOrderDTO.setCancelReason(cancelReason);

        eleBirdOrderService.cancelOrder(elemeOrderDTO);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Returns true for every record.
        return true;
    }

    @Override
    protected String getDataJobName() {
        return "eleBirdCancelOrder";
    }
}
