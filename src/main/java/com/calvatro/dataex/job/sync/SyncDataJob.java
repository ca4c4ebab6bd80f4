/*
 * Triggers generation of sync_data rows, the kind BaseDataJob subclasses consume, by handing its
 * job parameter to SyncRuleService.generateSyncDataWithTx. The companyId, modTotal and modIndex
 * arguments are only written to the job log.
 */
package com.calvatro.dataex.job.sync;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.job.BaseJob;
import com.calvatro.dataex.service.dataex.SyncRuleService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * Title: SyncDataJob
 * Description:
 * 执行sql，生成sync_data数据
 */
@JobHandler("syncDataJob")
@Service
public class SyncDataJob extends BaseJob {

    private final Logger logger = LogUtils.getLogger(SyncDataJob.class);


    @Autowired
    private SyncRuleService syncRuleService;

    @Override
    public void processWithTx(Long companyId, String param, int modTotal, int modIndex) {
        // Any exception is logged to both the application log and the job log and is not rethrown,
        // so the method returns normally even when generation fails.
        try{
            XxlJobLogger.log("[SyncDataJob]开始抓取要执行的sql job:companyId={},param={},modTotal={},modIndex={}",companyId,param,modTotal,modIndex);
            logger.info("===========SyncDataJob start=============");
            syncRuleService.generateSyncDataWithTx(param);
            logger.info("===========SyncDataJob end=============");
            XxlJobLogger.log("[SyncDataJob]抓取执行sql结束");
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            logger.error("run SyncDataJob error:"+e.getMessage(), e);
            XxlJobLogger.log("[SyncDataJob]出现错误：",e);
        }
    }
}
