/*
 * Sends the same delivery-subscription request as the order pull and push services: company, code
 * and destination from the map, the configured key and resultv2, and a callback carrying
 * packageCode, all posted with schema json. It is registered under the bean name
 * O2OPriceSyncService, so lookups by name must use that name and not the interface name.
 */
package com.calvatro.dataex.service.jzt.ckerp.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.ckerp.B2CPriceSyncService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("O2OPriceSyncService")
public class B2CPriceSyncServiceImpl implements B2CPriceSyncService {
    protected final Logger LOGGER = LogUtils.getLogger(this.getClass());

    @Value("${api.ckerp.resultv2}")
    private String resultv2;
    @Value("${api.ckerp.url}")
    private String url;
    @Value("${api.ckerp.key}")
    private String key;
    @Value("${api.ckerp.callBackUrl}")
    private String callBackUrl;

    @Resource
    private HttpHelper httpHelper;

    @Override
    public void B2CPriceSync(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO=new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        // The destination is computed by RequestVO.destination from the whole dataMap.
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter=new RequestVO.Parameter();
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(resultv2);
        requestVO.setParameters(parameter);
        Map<String, Object> map=new HashMap<>();
        map.put("schema","json");
        // The real key is serialized here, before the mask below, so the endpoint receives it and
        // only logMap shows asterisks.
        map.put("param",JsonUtils.objectToJsonString(requestVO));
        // 日志中隐藏key
        requestVO.setKey("******");
        Map<String, Object> logMap=new HashMap<>(map);
        logMap.put("param",JsonUtils.objectToJsonString(requestVO));
        LOGGER.debug("仓库ERP-销售价格同步接口，入参：{}", JSON.toJSONString(logMap));
        // The reply is logged at debug level and otherwise dropped; nothing checks it for success.
        String result=httpHelper.sendSubscription(map,url);
        LOGGER.debug("仓库ERP-销售价格同步接口，出参：{}", result);
    }
}
