package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.EnvironmentGrayLogMapper;
import com.calvatro.project.support.base.db.Q;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS gray-release log service: a document is gray when the gray-release log
 * holds it (its code and type). The namespace is the one that asks.
 */
@Service
public class EnvironmentGrayLogServiceImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(EnvironmentGrayLogServiceImpl.class);

    @Resource
    private EnvironmentGrayLogMapper environmentGrayLogMapper;

    public boolean judgeEnvironmentGray(String dataCode, Integer type, String namespace) {
        boolean gray = environmentGrayLogMapper.count(new Q().eq("dataCode", dataCode).eq("type", type).eq("isDeleted", 0)) > 0;
        LOGGER.debug("gray check of {} (type {}) from namespace {}: {}", dataCode, type, namespace, gray);
        return gray;
    }
}
