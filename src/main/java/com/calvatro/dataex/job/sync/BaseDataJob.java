/*
 * Runs one batch of queued sync_data rows for the subclass named by getDataJobName. It fetches the
 * rows, lets filterSyncData pick the ones to handle, calls doProcess on each, and writes the
 * outcome back to the row. Success sets status 1, or 0 when the row asks for an immediate repeat.
 * A failure raises the fail count and, once that count passes Constants.DATA_JOB_FAIL_TIME, sets
 * status 2. Subclasses report failure by throwing, and a SyncDataException also fills the row's
 * failure URL and data.
 */
package com.calvatro.dataex.job.sync;

import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.job.BaseJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.dataex.SyncDataService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * Title: BaseDataJob
 * Description:
 * 同步job的基类，实现了搜获同步表数据的逻辑
 */
public abstract  class BaseDataJob extends BaseJob {

    @Resource
    private SyncDataService syncDataService;

    /**
     * Each row is handled in its own try block, so one failing row does not stop the rest of the
     * batch. The outer catch only logs errors raised outside that block, such as from the fetch or
     * the write-back, and that ends the run.
     */
    @Override
    public void processWithTx(Long companyId, String param, int modTotal, int modIndex) {
        try{
            logger.info("==========={} start=============", this.getClass().getSimpleName());
            // Asks for a batch of 100 rows of this job's type, passing on the shard total and
            // index given to this method.
            List<SyncDataPO> list = syncDataService.getSyncDataListBySize(getDataJobName(),100,modTotal,modIndex);
            XxlJobLogger.log("开始执行数据同步Job:{}",list);
            for (SyncDataPO po: list) {
                // Holds the filter's answer and also gates the write-back below, so a row the
                // filter rejects is neither processed nor updated.
                boolean result = false;
                try{
                    XxlJobLogger.log("开始执行job={},{}",po.getOperation(),po.getExtInfo());
                    result = filterSyncData(po);
                    if(result){
                        doProcess(po);
                    }
                    //如果是立刻重试
                    if(po.getIsRepeat() != null && po.getIsRepeat() == 1){
                        po.setStatus(0);
                    }else{
                        po.setStatus(1);
                    }
                    po.setFailUrl(null);
                    po.setFailData(null);
                    po.setErrorMsg(null);
                    XxlJobLogger.log("执行job结束={}",po.getOperation());
                }catch (Exception e){
                    OdyExceptionFactory.log(e);
                    logger.error("处理SyncData" + getDataJobName() + "]发生异常",e);
                    po.setFailTime(po.getFailTime() + 1);
                    if(po.getFailTime() > Constants.DATA_JOB_FAIL_TIME){
                        po.setStatus(2);
                    }
                    // A message over 1000 characters is cut to its first 1000, so a 1500-character
                    // message keeps characters 0 to 999. A blank message stores null.
                    po.setErrorMsg(StringUtils.isBlank(e.getMessage())?null:e.getMessage().length() > 1000?e.getMessage().substring(0, 1000):e.getMessage());
                    if (e instanceof SyncDataException) {
                        SyncDataException sde = (SyncDataException)e;
                        po.setFailUrl(sde.getFailUrl());
                        po.setFailData(sde.getFailData());
                    }
                }
                po.setUpdateDate(new Date());
                XxlJobLogger.log("开始更新SyncDataPO:{}",po);
                int res = 0;
                if(result){
                    res = syncDataService.updateFieldsByIdWithTx(po, "status", new String[]{"failUrl","failData","errorMsg","updateDate","isRepeat","failTime"});
                }
                XxlJobLogger.log("更新sync_data执行结束res={}",res);
            }
            XxlJobLogger.log("执行数据同步Job结束...");
            logger.info("==========={} end=============", this.getClass().getSimpleName());
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            logger.error("run "+this.getClass().getSimpleName()+" error:"+e.getMessage(), e);
        }
    }

    /**
     * 定义继承的job名称
     */
    protected abstract String getDataJobName();

    /**
     * 处理同步数据
     * @throws Exception
     */
    protected abstract void doProcess(SyncDataPO data) throws Exception;

    /**
     *  过滤某些同步数据不需要同步，
     */
    protected boolean filterSyncData(SyncDataPO data) {
        return true;
    }
}
