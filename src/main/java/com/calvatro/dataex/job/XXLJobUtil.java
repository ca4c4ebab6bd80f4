/*
 * Parses a job parameter string of the form companyId[,maxNum] into a JobParam. It starts from the
 * session's company id and a default limit of 100.
 */
package com.calvatro.dataex.job;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.session.SessionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XXLJobUtil {
    private static final Logger logger = LoggerFactory.getLogger(XXLJobUtil.class);
    private static final Integer MAX_NUM = 100;

    public static JobParam parseParams(String param) {
        JobParam jobParam = new JobParam();

        jobParam.setCompanyId(SessionHelper.getCompanyId());
        jobParam.setMaxNum(MAX_NUM);

        // A null param keeps both defaults. "7,50" gives company 7 and maxNum 50, while "7,0"
        // keeps maxNum 100 because only positive values replace it.
        if (param != null) {
            String[] arr = param.split(",");
            // A non-numeric part stops parsing at that point: "x" or "" keeps both defaults, and
            // "7,x" keeps company 7 with maxNum 100.
            try {
                Long companyId = Long.parseLong(arr[0]);
                jobParam.setCompanyId(companyId);

                if (arr.length > 1) {
                    Integer syncNum = Integer.valueOf(arr[1]);
                    if (syncNum != null && syncNum > 0) {
                        jobParam.setMaxNum(syncNum);
                    }
                }
            } catch (NumberFormatException e) {
                OdyExceptionFactory.log(e);
                logger.warn("xxl-job, 参数解析有误", e);
            }
        }

        return jobParam;
    }

    public static class JobParam {
        private Long companyId;
        private Integer maxNum;

        public Long getCompanyId() {
            return companyId;
        }

        public void setCompanyId(Long companyId) {
            this.companyId = companyId;
        }

        public Integer getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(Integer maxNum) {
            this.maxNum = maxNum;
        }
    }
}
