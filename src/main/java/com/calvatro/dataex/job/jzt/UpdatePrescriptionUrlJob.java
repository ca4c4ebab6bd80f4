/*
 * Scheduled handler that hands its raw parameter string to
 * UpdatePrescriptionUrlService.updatePrescriptionUrl and logs before and after the call.
 */
package com.calvatro.dataex.job.jzt;

import com.calvatro.dataex.job.BaseJob;
import com.calvatro.dataex.service.dataex.UpdatePrescriptionUrlService;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "updatePrescriptionUrlJob")
@Service("updatePrescriptionUrlJob")
public class UpdatePrescriptionUrlJob extends BaseJob {

    @Resource
    private UpdatePrescriptionUrlService updatePrescriptionUrlService;

    @Override
    protected void processWithTx(Long companyId, String param, int modTotal, int modIndex) {

    }

    @Override
    protected void doExecuteOnCompanyId(Long companyId, String param, int modTotal, int modIndex) throws Exception {
        logger.info("updatePrescriptionUrlJob doProcess start...");
        // companyId and the shard values are ignored, so only param is passed on. An exception
        // from the service skips the end log and propagates to the caller.
        updatePrescriptionUrlService.updatePrescriptionUrl(param);
        logger.info("updatePrescriptionUrlJob doProcess end...");
    }
}
