/*
 * Builds a request for the api.mdt endpoint from one data map and sends it through
 * HttpHelper.sendSubscription, using the same request shape and settings as the other services in
 * this package. O2ORefundPush takes the company from deliveryCompanyId, the number from code and
 * the to value from RequestVO.destination(dataMap). It then attaches the injected key and a
 * Parameter holding the callback URL, salt and resultv2. The request object is serialized to a
 * JSON string under param, beside schema=json, and the reply is written to the debug log and not
 * returned.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.mdt.O2ORefundPushService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 门店通-未发货／已发货，仅退款完成后，推送接口
 */
@Service("mdtO2ORefundPushService")
public class O2ORefundPushServiceImpl implements O2ORefundPushService {

    protected final Logger LOGGER = LogUtils.getLogger(getClass());

    @Value("${api.mdt.result}")
    private String resultv2;

    @Value("${api.mdt.url}")
    private String url;

    @Value("${api.mdt.key}")
    private String key;

    @Value("${api.mdt.callBackUrl}")
    private String callBackUrl;

    @Resource
    private HttpHelper httpHelper;

    @Override
    public void O2ORefundPush(Map<String, String> dataMap) throws Exception {
        // 构造实体类
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        parameter.setCallbackurl(callBackUrl + "?packageCode=" + dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(resultv2);
        requestVO.setParameters(parameter);
        // 发送请求
        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中屏蔽接口密钥
        String logParam = JSON.toJSONString(map);
        // The empty check matters because String.replace with an empty target inserts the
        // replacement between every character. A blank key would fill the log line with asterisks
        // and hide nothing.
        if (key != null && !key.isEmpty()) {
            logParam = logParam.replace(key, "******");
        }
        LOGGER.debug("门店通-未发货／已发货，仅退款完成后，推送接口，入参：{}", logParam);
        String result = httpHelper.sendSubscription(map, url);
        LOGGER.debug("门店通-未发货／已发货，仅退款完成后，推送接口，出参：{}", result);
    }
}
