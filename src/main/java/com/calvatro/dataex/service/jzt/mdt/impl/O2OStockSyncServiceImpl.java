/*
 * Builds a schema=json request from one data map and posts it to the configured api.mdt endpoint
 * via HttpHelper.sendSubscription. O2OStockSync copies deliveryCompanyId, code and the
 * RequestVO.destination result into a RequestVO, adds the injected key, and adds a Parameter built
 * from the callback URL, packageCode and resultv2. It logs a masked copy of the body before the
 * call and logs the reply after it, returning nothing.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.mdt.O2OStockSyncService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 门店通-三方入驻O2O店铺库存同步接口
 */
@Service("mdtO2OStockSyncService")
public class O2OStockSyncServiceImpl implements O2OStockSyncService {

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
    public void O2OStockSync(Map<String, String> dataMap) throws Exception {
        // 构造实体类
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        // The key is stored inside the RequestVO itself, which is why it shows up in the
        // serialized param and must be masked before the body is logged.
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        parameter.setCallbackurl(callBackUrl + "?packageCode=" + dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(resultv2);
        requestVO.setParameters(parameter);
        // 发送请求
        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        // param holds a JSON string rather than a nested object, so in the logged text below it
        // appears as an escaped string inside the outer JSON.
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中屏蔽接口密钥
        String logParam = JSON.toJSONString(map);
        if (key != null && !key.isEmpty()) {
            // Only the log copy is masked; the map passed to sendSubscription is untouched.
            logParam = logParam.replace(key, "******");
        }
        LOGGER.debug("门店通-三方入驻O2O店铺库存同步接口，入参：{}", logParam);
        String result = httpHelper.sendSubscription(map, url);
        LOGGER.debug("门店通-三方入驻O2O店铺库存同步接口，出参：{}", result);
    }
}
