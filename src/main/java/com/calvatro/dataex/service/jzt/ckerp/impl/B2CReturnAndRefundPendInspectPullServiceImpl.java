/*
 * Builds one inspection-status request from a caller's string map and posts it to the endpoint
 * configured as api.lserp.url. Entries from the map and injected settings fill a RequestVO and its
 * Parameter. That object is serialised into the "param" entry beside schema "json". A copy with
 * the key masked is logged before sending, and the response is only logged.
 */
package com.calvatro.dataex.service.jzt.ckerp.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.ckerp.B2CReturnAndRefundPendInspectPullService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 类的描述:仓库ERP——退货退款，验货发起：场景：时空ERP（仓库）验货后推送给订单中心，更新验货状态接口.
 * 调用方：时空ERP（仓库）
 * 被调用方：订单中心
 */
@Service("b2CReturnAndRefundPendInspectPullService")
public class B2CReturnAndRefundPendInspectPullServiceImpl implements B2CReturnAndRefundPendInspectPullService {
    protected final Logger LOGGER = LogUtils.getLogger(getClass());

    @Value("${api.mdt.result}")
    private String resultv2;

    @Value("${api.lserp.url}")
    private String url;

    @Value("${api.lserp.key}")
    private String key;

    @Value("${api.lserp.callBackUrl}")
    private String callBackUrl;


    @Resource
    private HttpHelper httpHelper;

    @Override
    public void B2CReturnAndRefundPendInspectPull(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);

        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // With no "packageCode" in the map, string concatenation makes the URL end in
        // "?packageCode=null" and the salt below is null.
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(resultv2);
        requestVO.setParameters(parameter);

        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        // Serialised while the key still holds the configured value, so the sent payload carries
        // the real key; moving the masking above this line would send "******" instead.
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中隐藏key
        requestVO.setKey("******");
        // A shallow copy, so overwriting "param" here changes only the logged map, not the one
        // sent below.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.put("param", JsonUtils.objectToJsonString(requestVO));
        LOGGER.debug("仓库ERP——退货退款，验货后场景：时空ERP（仓库）验货后推送给订单中心，更新验货状态接口，入参：{}", JSON.toJSONString(logMap));
        String result = httpHelper.sendSubscription(map, url);
        LOGGER.debug("仓库ERP——退货退款，验货后场景：时空ERP（仓库）验货后推送给订单中心，更新验货状态接口，出参：{}", result);
    }
}
