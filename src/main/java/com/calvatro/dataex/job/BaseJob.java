/*
 * Serves as the base for jobs that run either through XxlJobHandler or through execute with a
 * SysSchedulePO. Both paths end in the subclass's processWithTx with a company id, the raw param
 * string and a shard count and index. execute also takes the shard from the PO's attachment and
 * records a schedule log when the run succeeds.
 */
package com.calvatro.dataex.job;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.model.po.SysSchedulePO;
import com.calvatro.dataex.service.dataex.SysScheduleLogService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.component.sharding.Sharding;
import com.calvatro.project.component.sharding.ShardingWrapper;
import com.calvatro.project.support.saas.job.XxlJobHandler;

import javax.annotation.Resource;

import org.slf4j.Logger;

public abstract class BaseJob extends XxlJobHandler<String> {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SysScheduleLogService sysScheduleLogService;

    protected abstract void processWithTx(Long companyId, String param, int modTotal, int modIndex);

    @Override
    protected void doExecuteOnCompanyId(Long companyId, String param, int modTotal, int modIndex) throws Exception {
        processWithTx(companyId, param, modTotal, modIndex);
    }

    @Override
    protected String parseParam(String param) {
        return param;
    }

    /**
     * 执行
     *
     * @param po
     */
    public void execute(SysSchedulePO po) {
        try {
            // Without a sharding attachment the job runs as a single shard: count 1, index 0.
            int modCount = 1;
            int modValue = 0;

            ShardingWrapper sharding = (ShardingWrapper) po.getAttachment();

            if (sharding != null) {
                Sharding current = sharding.getSharding();
                modCount = current.getCount();
                modValue = current.getValue();
            }
            this.doExecuteOnCompanyId(po.getCompanyId(), po.getParam(), modCount, modValue);
            // The log is saved only after processing returns normally. Exceptions skip it and are
            // logged rather than rethrown to the caller.
            sysScheduleLogService.saveSysScheduleLogWithTx(po);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("Exception occured on execute task:" + e.getMessage(), e);
        }
    }
}
