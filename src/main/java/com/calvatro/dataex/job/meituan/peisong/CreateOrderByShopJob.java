/*
 * Pushes each pending mtPeisongOrderCreateByShop sync row to Meituan delivery as a new package,
 * driven by the batch loop inherited from BaseDataJob. The row's extInfo is parsed as a generic
 * JSON object and given to the package service. That service reports failure by returning an error
 * DTO rather than by throwing.
 */
package com.calvatro.dataex.job.meituan.peisong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.biz.meituan.service.MeituanPackageService;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.job.sync.SyncDataException;
import com.calvatro.dataex.model.meituan.DistributionErrorDTO;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
@JobHandler("createOrderByShopJob")
public class CreateOrderByShopJob extends BaseDataJob {

    @Resource
    private MeituanPackageService meituanPackageService;

    @Override
    protected String getDataJobName() {
        return "mtPeisongOrderCreateByShop";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        logger.info("createOrderByShopJob start...");
        JSONObject extInfo = JSON.parseObject(data.getExtInfo());
        DistributionErrorDTO distributionErrorDTO = meituanPackageService.createPackage(extInfo);
        // A non-null result becomes a SyncDataException carrying the create endpoint and the
        // request params, so the base loop stores them in the row's failUrl and failData along
        // with the error message.
        if (distributionErrorDTO != null) {
            throw new SyncDataException("推送美团配送订单失败：" + distributionErrorDTO.getErrorMessage(), "https://peisongopen.meituan.com/api/order/createByShop", distributionErrorDTO.getParams().toString());
        }
        logger.info("createOrderByShopJob end...");
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
