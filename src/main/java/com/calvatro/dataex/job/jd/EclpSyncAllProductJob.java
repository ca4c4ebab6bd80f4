/*
 * Scheduled handler that sends all products to ECLP through EclpSyncProductService, but only while
 * eclpSwitch is on. parseParam turns the raw parameter string into the XXLJobUtil.JobParam that
 * doExecuteOnCompanyId reads.
 */
package com.calvatro.dataex.job.jd;

import com.calvatro.dataex.job.XXLJobUtil;
import com.calvatro.dataex.service.jd.EclpSyncProductService;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.project.support.saas.job.XxlJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@JobHandler(value = "eclpSyncAllProductJob")
@Service
public class EclpSyncAllProductJob extends XxlJobHandler<XXLJobUtil.JobParam> {

    @Resource
    private Switcher switcher;
    @Resource
    private EclpSyncProductService eclpSyncProductService;

    @Override
    public void doExecuteOnCompanyId(Long companyId, XXLJobUtil.JobParam jobParam, int modTotal, int modIndex) throws Exception {
        if(!switcher.getBoolean("eclpSwitch")){
            //ECLP开关关闭，不处理
            return;
        }
        // Passes a fixed 1 and the parameter's maxNum. companyId, modTotal and modIndex are not
        // used, so every call makes the same request.
        eclpSyncProductService.sendAllProductToEclp(1, jobParam.getMaxNum());
    }

    @Override
    protected XXLJobUtil.JobParam parseParam(String param) {
        return XXLJobUtil.parseParams(param);
    }

    /**
     * Returns a fixed name whatever param holds.
     */
    protected String getTaskName(String param) {
        return "eclpSyncAllProduct";
    }
}
