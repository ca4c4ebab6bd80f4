/*
 * Scheduled XXL-JOB handler that, on each run, calls updateSoReturn on the lserp RefundPushService
 * inside processWithTx. Any exception is caught and only its message goes to the job log, so no
 * error leaves the method.
 */
package com.calvatro.dataex.job.jzt.lserp;

import com.calvatro.dataex.job.BaseJob;
import com.calvatro.dataex.service.jzt.lserp.RefundPushService;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "O2OOrderPullJob")
@Service("O2OOrderPullJob")
public class O2OOrderPullJob extends BaseJob {

    @Resource(name = "lserpRefundPushService")
    private RefundPushService refundPushService;

    @Override
    protected void processWithTx(Long companyId, String param, int modTotal, int modIndex) {
        try {
            refundPushService.updateSoReturn();
        } catch (Exception e) {
            XxlJobLogger.log("O2OOrderPullJob 连锁erp报错信息：{}", e.getMessage());
        }
    }
}
