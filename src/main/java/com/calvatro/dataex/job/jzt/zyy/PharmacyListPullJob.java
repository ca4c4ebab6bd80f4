/*
 * Runs under the zyyOrderDelivery data job name: the record's extInfo JSON is parsed into a map
 * and passed to PharmacyListPullService.pharmacyListPull as its only input.
 */
package com.calvatro.dataex.job.jzt.zyy;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.zyy.PharmacyListPullService;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Description 药店下发
 */
@JobHandler("PharmacyListPullJob")
@Service
public class PharmacyListPullJob extends BaseDataJob {

    @Resource
    private PharmacyListPullService pharmacyListPullService;

    @Override
    protected String getDataJobName() {
        return "zyyOrderDelivery";
    }

    @Override
    protected void doProcess(SyncDataPO po) throws Exception {
        // The payload is forwarded whole; this job reads no keys itself, so it imposes no rule on
        // which keys extInfo must hold.
        Map<String, String> extInfo = JSON.parseObject(po.getExtInfo(),Map.class);
        pharmacyListPullService.pharmacyListPull(extInfo);
    }
}
