/*
 * Cancels a Meituan delivery package for each pending mtPeisongOrderCancelByShop sync row that the
 * inherited batch loop hands over. The row's extInfo JSON is bound to a CancelPackageDTO and
 * passed to the package service. Any exception it throws is caught by the base loop, which counts
 * the failure and records the message.
 */
package com.calvatro.dataex.job.meituan.peisong;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.biz.meituan.model.dto.CancelPackageDTO;
import com.calvatro.dataex.biz.meituan.service.MeituanPackageService;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
@JobHandler("cancelOrderByShopJob")
public class CancelOrderByShopJob extends BaseDataJob {

    @Resource
    private MeituanPackageService meituanPackageService;
    @Override
    protected String getDataJobName() {
        return "mtPeisongOrderCancelByShop";
    }

    @Override
    public void doProcess(SyncDataPO data) throws Exception {
        CancelPackageDTO cancelPackageDTO = JSON.parseObject(data.getExtInfo(), CancelPackageDTO.class);
        //同步取消包裹
        meituanPackageService.cancelPackage(cancelPackageDTO);
    }

    @Override
    protected boolean filterSyncData(SyncDataPO data) {
        // Accepting every row means the base loop always processes it and always writes its status
        // back.
        return true;
    }
}
