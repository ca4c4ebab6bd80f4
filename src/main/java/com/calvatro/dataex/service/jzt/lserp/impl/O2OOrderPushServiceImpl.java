/*
 * Turns an incoming string map into one ERP request and posts it to the configured ERP address.
 * Delivery company, code and packageCode are read from the map and joined with the configured key,
 * callback and result setting in a RequestVO. The request is sent as a schema/param map, and the
 * reply is only logged.
 */
package com.calvatro.dataex.service.jzt.lserp.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.lserp.O2OOrderPushService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("o2OOrderPushService")
public class O2OOrderPushServiceImpl implements O2OOrderPushService {

    protected final Logger LOGGER = LogUtils.getLogger(getClass());
    //resultv2参数值
    @Value("${api.mdt.result}")
    private String resultv2;

    //ERP接口地址
    @Value("${api.lserp.url}")
    private String url;

    //ERP的key值
    @Value("${api.lserp.key}")
    private String key;

    //ERP回调接口地址
    @Value("${api.lserp.callBackUrl}")
    private String callBackUrl;

    @Resource
    private HttpHelper httpHelper;

    @Override
    public void O2OOrderPush(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // packageCode is appended unencoded after a literal '?'. For P1 the URL ends in
        // ?packageCode=P1, and a missing entry yields ?packageCode=null.
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(this.resultv2);
        requestVO.setParameters(parameter);
        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        // The key travels in clear inside this JSON param. Only the separate log string below is
        // masked.
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中屏蔽key
        String logParam = JSON.toJSONString(map);
        // Skipping an empty key matters because String.replace with an empty target would insert
        // the mask between every character.
        if (key != null && !key.isEmpty()) {
            logParam = logParam.replace(key, "******");
        }
        LOGGER.debug("时空ERP-分配骑手后订单:订单中心推送给时空ERP接口，入参：{}", logParam);
        String result = this.httpHelper.sendSubscription(map, this.url);
        LOGGER.debug("时空ERP-分配骑手后订单:订单中心推送给时空ERP接口，出参：{}", result);
    }


}
