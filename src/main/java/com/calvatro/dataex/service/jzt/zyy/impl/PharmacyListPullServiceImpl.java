/*
 * Sends one data map to the configured api.zyy endpoint as a schema=json request whose param is
 * the serialized RequestVO, and turns an unsuccessful reply into an exception. pharmacyListPull
 * fills the RequestVO from deliveryCompanyId, code, packageCode and the destination helper, and
 * adds the injected key, callback URL and resultv2. It logs a masked copy of the body, then calls
 * HttpHelper.sendRequest. Its inputs and request match OrderPullServiceImpl; only the log and
 * error texts differ.
 */
package com.calvatro.dataex.service.jzt.zyy.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.job.sync.SyncDataException;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.zyy.PharmacyListPullService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 智药云-推送到订单中心接口
 *
 **/
@Service("pharmacyListPullService")
public class PharmacyListPullServiceImpl implements PharmacyListPullService {

    protected final Logger LOGGER = LogUtils.getLogger(getClass());

    @Value("${api.zyy.resultv2}")
    private String resultv2;

    @Value("${api.zyy.url}")
    private String url;

    @Value("${api.zyy.key}")
    private String key;

    @Value("${api.zyy.callBackUrl}")
    private String callBackUrl;

    @Resource
    private HttpHelper httpHelper;

    @Override
    public void pharmacyListPull(Map<String, String> dataMap) throws Exception {
        // 构造实体类
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        // Missing province, city or area values are left out.
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // The callback carries packageCode as its query value: a callBackUrl of /cb with
        // packageCode P7 gives /cb?packageCode=P7, and a missing packageCode becomes the text
        // null.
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
        if (key != null && !key.isEmpty()) {
            logParam = logParam.replace(key, "******");
        }
        LOGGER.debug("智药云-推送到订单中心接口，入参：{}", logParam);
        // A failure returned in the body (result not true) is thrown, with the URL and the masked
        // request, so the row is tried again.
        String result = httpHelper.sendRequest(map, url);
        LOGGER.debug("智药云-推送到订单中心接口，出参：{}", result);
        JSONObject answer = JSON.parseObject(result);
        // Only a boolean true passes. {"result":true} returns normally, while {"result":false}, a
        // reply lacking result, or a parse that yields null all throw, since getBoolean returns
        // null for an absent key and Boolean.TRUE.equals(null) is false.
        if (answer == null || !Boolean.TRUE.equals(answer.getBoolean("result"))) {
            throw new SyncDataException("智药云-推送到订单中心接口返回失败:" + result, url, logParam);
        }
    }
}
