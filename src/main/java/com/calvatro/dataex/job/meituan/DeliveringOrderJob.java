/*
 * Marks Meituan orders as delivering: doProcess takes the outOrderCode from the record's ext info,
 * finds the stored order to get its store id, loads the store's auth config for channel
 * CHANNEL_CODE_210003 and calls deliveringOrder with it, following the same lookup steps as
 * CancelOrderJob.
 */
package com.calvatro.dataex.job.meituan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import javax.annotation.Resource;

import ody.soa.odts.response.AuthQueryAuthConfigListResponse;

import org.springframework.stereotype.Service;

@JobHandler(value = "deliveringOrderJob")
@Service
public class DeliveringOrderJob extends BaseDataJob {

    @Resource
    private MeituanOrderRequest meituanOrderRequest;
    @Resource
    private OdtsService odtsService;
    @Resource
    private SoService soService;

    @Override
    protected String getDataJobName() {
        return "mtDeliveringOrder";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        JSONObject extInfo = JSON.parseObject(po.getExtInfo());
        // getString returns null when the key is absent, so a record without outOrderCode goes on
        // to the order lookup with a null code.
        String outOrderCode = extInfo.getString("outOrderCode");
        // 查询门店
        SoPO so = soService.getPO(new Q("storeId").eq("outOrderCode", outOrderCode));
        if (so == null) {
            // A missing order stops the job before any request, and the exception carries the
            // order code.
            throw OdyExceptionFactory.businessException("030007", outOrderCode);
        }
        AuthQueryAuthConfigListResponse auth = odtsService.queryStoreAuthByStoreId(InitializedSoConstant.CHANNEL_CODE_210003, String.valueOf(so.getStoreId()));
        if (auth == null) {
            // Without an auth config for the store the job stops here, with the store id in the
            // exception.
            throw OdyExceptionFactory.businessException("030008", so.getStoreId());
        }
        meituanOrderRequest.deliveringOrder(outOrderCode,auth.copyTo(AuthConfigVO.class));
        // Logged only after deliveringOrder returns without throwing.
        logger.info("订单配送中：outOrderCode=:{}",outOrderCode);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
