/*
 * Cancels Meituan orders: doProcess reads the outOrderCode from the record's ext info, finds the
 * stored order for its store id, fetches that store's auth config for channel CHANNEL_CODE_210003
 * and sends the cancellation with it. If either lookup finds nothing a business exception is
 * thrown, so no cancel request is sent.
 */
package com.calvatro.dataex.job.meituan;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.interfaces.meituan.request.MeituanOrderRequest;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.facade.dto.o2o.AuthConfigVO;
import com.calvatro.oms.backend.order.soa.service.OdtsService;
import com.calvatro.project.support.base.db.Q;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import ody.soa.odts.response.AuthQueryAuthConfigListResponse;

import org.springframework.stereotype.Service;

@JobHandler("cancelOrderJob")
@Service
public class CancelOrderJob extends BaseDataJob {

    @Resource
    private MeituanOrderRequest meituanOrderRequest;
    @Resource
    private OdtsService odtsService;
    @Resource
    private SoService soService;

    @Override
    protected String getDataJobName() {
        return "cancelOrder";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {

        Map<String,String> map = JSON.parseObject(po.getExtInfo(), Map.class);

        // 订单号
        String outOrderCode = map.get("outOrderCode");

        // 查询订单
        SoPO so = soService.getPO(new Q("storeId").eq("outOrderCode", outOrderCode));
        if (so == null) {
            // The exception carries the order code as its argument.
            throw OdyExceptionFactory.businessException("030007", outOrderCode);
        }
        AuthQueryAuthConfigListResponse auth = odtsService.queryStoreAuthByStoreId(InitializedSoConstant.CHANNEL_CODE_210003, String.valueOf(so.getStoreId()));
        if (auth == null) {
            throw OdyExceptionFactory.businessException("030008", so.getStoreId());
        }

        // reason and reasonCode come straight from the ext info and are null when their keys are
        // absent.
        String reason = map.get("reason");
        String reasonCode = map.get("reasonCode");
        // The auth response is passed on as an AuthConfigVO produced by copyTo.
        meituanOrderRequest.cancelOrder(outOrderCode, reason, reasonCode,auth.copyTo(AuthConfigVO.class));

    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
