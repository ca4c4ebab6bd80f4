package com.calvatro.project.support.saas.job;

import com.calvatro.project.support.session.SessionHelper;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.log.XxlJobLogger;
import com.xxl.job.core.util.ShardingUtil;

/**
 * Stand-in for the maker's XXL-Job handler base: parses the param, takes the company from the
 * session and the shard from XXL-Job, and runs the job for them.
 */
public abstract class XxlJobHandler<T> extends IJobHandler {

    protected abstract T parseParam(String param);

    protected abstract void doExecuteOnCompanyId(Long companyId, T param, int modTotal, int modIndex) throws Exception;

    @Override
    public ReturnT<String> execute(String param) throws Exception {
        ShardingUtil.ShardingVO shard = ShardingUtil.getShardingVo();
        int modTotal = shard == null || shard.getTotal() < 1 ? 1 : shard.getTotal();
        int modIndex = shard == null ? 0 : shard.getIndex();
        try {
            doExecuteOnCompanyId(SessionHelper.getCompanyId(), parseParam(param), modTotal, modIndex);
            return ReturnT.SUCCESS;
        } catch (Exception e) {
            XxlJobLogger.log(e);
            return new ReturnT<>(ReturnT.FAIL_CODE, e.getMessage());
        }
    }
}
