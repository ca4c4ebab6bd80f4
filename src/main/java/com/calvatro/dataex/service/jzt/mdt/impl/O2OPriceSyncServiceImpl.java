/*
 * Turns one data map into a JSON request, posts it to the configured api.mdt endpoint, and logs
 * both the request (with the key masked) and the reply. O2OPriceSync reads deliveryCompanyId, code
 * and packageCode from the map. It adds the injected key, callback URL and resultv2 value, puts
 * the serialized RequestVO under param next to schema=json, and hands the map to
 * HttpHelper.sendSubscription. The reply is only logged; nothing here inspects it. Spring sets the
 * injected fields once and after that they are only read, so calls share no changing state.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.mdt.O2OPriceSyncService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * O2O店铺价格同步接口
 */
@Service("mdtO2OPriceSyncService")
public class O2OPriceSyncServiceImpl implements O2OPriceSyncService {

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
    public void O2OPriceSync(Map<String, String> dataMap) throws Exception {
        // 构造实体类
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // A missing packageCode is joined in as the text null. For example, a callBackUrl of /cb
        // gives /cb?packageCode=null, while packageCode P1 gives /cb?packageCode=P1.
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
        LOGGER.debug("门店通-三方入驻O2O店铺价格同步接口，入参：{}", logParam);
        String result = httpHelper.sendSubscription(map, url);
        LOGGER.debug("门店通-三方入驻O2O店铺价格同步接口，出参：{}", result);
    }
}
