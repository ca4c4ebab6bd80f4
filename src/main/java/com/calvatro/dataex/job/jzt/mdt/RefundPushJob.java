/*
 * Sync-data job for after-sale pushes. filterSyncData keeps a record only when its returnCode's
 * gray status fits the current configuration namespace from OccPropertiesLoaderUtils, as decided
 * by EnvironmentGrayLogServiceImpl. doProcess parses extInfo into a Map and calls
 * OrderPostSalePushService.postSalePush. Non-prod namespaces take gray codes and prod takes
 * non-gray ones, so no namespace accepts a code both ways.
 */
package com.calvatro.dataex.job.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.sync.BaseDataJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.mdt.OrderPostSalePushService;
import com.calvatro.oms.backend.order.service.impl.EnvironmentGrayLogServiceImpl;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;
import com.xxl.job.core.handler.annotation.JobHandler;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@JobHandler(value = "mdtRefundPushJob")
@Service("mdtRefundPushJob")
public class RefundPushJob extends BaseDataJob {

    @Resource(name = "mdtOrderPostSalePushService")
    private OrderPostSalePushService orderPostSalePushService;

    @Resource
    private EnvironmentGrayLogServiceImpl environmentGrayLogService;

    @Override
    protected String getDataJobName() {
        return "mdtRefundPush";
    }

    @Override
    protected void doProcess(SyncDataPO data) throws Exception {
        // Parsing sits outside the try, so a bad extInfo propagates with its own exception rather
        // than the wrapped one.
        Map map = JSON.parseObject(data.getExtInfo(), Map.class);
        try {
            orderPostSalePushService.postSalePush(map);
        } catch (Exception e) {
            e.printStackTrace();
            XxlJobLogger.log("门店通售后单推送异常：{}", e);
            // The caller receives a new Exception with no message or cause. The original shows
            // only in the printed stack trace and the job log.
            throw new Exception();
        }
    }

    @Override
    protected boolean filterSyncData(SyncDataPO syncData) {
        Map map = JSON.parseObject(syncData.getExtInfo(), Map.class);
        return judgeEnvironmentGray(map);
    }

    /**
     * Non-prod namespaces handle gray return codes only; the prod namespace handles non-gray ones only.
     */
    private boolean judgeEnvironmentGray(Map<String, String> map) {
        String namespace = OccPropertiesLoaderUtils.getNamespace();
        logger.info("mdtRefundPushJob judgeEnvironmentGray namespace: {}", JSON.toJSONString(namespace));
        XxlJobLogger.log("mdtRefundPushJob judgeEnvironmentGray namespace: {}", JSON.toJSONString(namespace));
        // This read is outside the try. A non-String value makes the implicit cast throw
        // ClassCastException out of filterSyncData instead of yielding false.
        String returnCode = map.get("returnCode");
        // Stays false for an empty or null namespace, or when the gray lookup throws, so such
        // records are filtered out.
        boolean results = false;
        XxlJobLogger.log("mdtRefundPushJob judgeEnvironmentGray returnCode: {}", JSON.toJSONString(returnCode));
        logger.info("mdtRefundPushJob judgeEnvironmentGray returnCode: {}", JSON.toJSONString(returnCode));
        try {
            boolean gray = environmentGrayLogService.judgeEnvironmentGray(returnCode, 2, namespace);
            // Example: namespace "test" with gray true gives true, "prod" with gray true gives
            // false, and "prod" with gray false gives true.
            if (StringUtils.isNotEmpty(namespace) && !Objects.equals("prod", namespace) && gray) {
                results = true;
            }
            if (StringUtils.isNotEmpty(namespace) && Objects.equals("prod", namespace) && !gray) {
                results = true;
            }
            XxlJobLogger.log("EdtOrderStatusJob judgeEnvironmentGray gray:{} results: {}", JSON.toJSONString(gray), JSON.toJSONString(results));
            logger.info("EdtOrderStatusJob judgeEnvironmentGray gray:{} results: {}", JSON.toJSONString(gray), JSON.toJSONString(results));
        } catch (Exception e) {
            logger.error("mdtRefundPushJob judgeEnvironmentGray returnCode: {} message:{}", JSON.toJSONString(returnCode), e.getMessage());
            XxlJobLogger.log("mdtRefundPushJob judgeEnvironmentGray returnCode: {} message:{}", JSON.toJSONString(returnCode), e.getMessage());
        }
        return results;
    }

}
