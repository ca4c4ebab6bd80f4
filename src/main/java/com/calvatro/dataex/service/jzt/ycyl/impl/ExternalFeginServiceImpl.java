/*
 * Feign fallback for the net-hospital client: a failed interview request is only logged, without
 * its body, and answered with null.
 */
package com.calvatro.dataex.service.jzt.ycyl.impl;

import com.calvatro.dataex.model.jzt.ycyl.EInterviewDTO;
import com.calvatro.dataex.model.jzt.ycyl.ExternalResultModel;
import com.calvatro.dataex.service.jzt.ycyl.ExternalFeginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 远程医疗接口调用失败时的降级实现
 */
@Component
public class ExternalFeginServiceImpl implements ExternalFeginService  {
    private static final Logger logger = LoggerFactory.getLogger(ExternalFeginServiceImpl.class);

    /**
     * 远程医疗处方申请请求失败时记录日志并返回null
     * @param eInterviewDTO
     * @return
     */
    @Override
    public ExternalResultModel interview(EInterviewDTO eInterviewDTO) {
        logger.info("同步远程医疗处方申请接口异常");
        // Callers get null rather than an ExternalResultModel, so they must check for null before
        // reading the result.
        return null;
    }
}
