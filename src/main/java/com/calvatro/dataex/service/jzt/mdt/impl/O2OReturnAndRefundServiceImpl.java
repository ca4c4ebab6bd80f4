/*
 * Sends one data map to the configured api.mdt endpoint as a schema=json request whose param is a
 * serialized RequestVO. O2OReturnAndRefund fills that object from deliveryCompanyId, code,
 * packageCode and the destination helper, then adds the injected key, callback URL and resultv2.
 * It logs the body with the key masked, calls HttpHelper.sendSubscription, and logs whatever
 * string comes back without checking it.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.mdt.O2OReturnAndRefundService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 门店通-已发货退货退款场景，推送门店通送接口
 */
@Service("mdtO2OReturnAndRefundService")
public class O2OReturnAndRefundServiceImpl implements O2OReturnAndRefundService {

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
    public void O2OReturnAndRefund(Map<String, String> dataMap) throws Exception {
        // 构造实体类
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        parameter.setCallbackurl(callBackUrl + "?packageCode=" + dataMap.get("packageCode"));
        // packageCode is used twice, as the callback query value above and as the salt, so
        // renaming that map key affects both.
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
        LOGGER.debug("门店通-已发货退货退款场景，推送门店通送接口，入参：{}", logParam);
        // No exception is caught here, so anything sendSubscription throws passes straight out
        // through the throws clause to the caller.
        String result = httpHelper.sendSubscription(map, url);
        LOGGER.debug("门店通-已发货退货退款场景，推送门店通送接口，出参：{}", result);
    }
}
