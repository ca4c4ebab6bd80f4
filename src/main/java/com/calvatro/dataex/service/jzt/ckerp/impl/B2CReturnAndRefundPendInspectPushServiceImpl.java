/*
 * Turns a caller's string map into one request for the endpoint configured as api.lserp.url and
 * sends it through HttpHelper. The map supplies delivery company, code, destination and package
 * code, while configuration supplies the key, callback base and result setting. The request is
 * serialised into the "param" entry with schema "json" before its key is masked, and only the
 * masked copy is logged.
 */
package com.calvatro.dataex.service.jzt.ckerp.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.ckerp.B2CReturnAndRefundPendInspectPushService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 类的描述:仓库ERP——退货退款，待验货场景：订单中心推送给时空ERP（连锁）接口，.
 * 调用方：订单中心
 * 被调用方：时空ERP（连锁）
 */
@Service("b2CReturnAndRefundPendInspectPushService")
public class B2CReturnAndRefundPendInspectPushServiceImpl implements B2CReturnAndRefundPendInspectPushService {
    protected final Logger LOGGER = LogUtils.getLogger(getClass());

    /**
     * Read once at startup from api.mdt.result and passed unchanged into every request's
     * parameter.
     */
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
    public void B2CReturnAndRefundPendInspectPush(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);

        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // The package code is appended without URL encoding, so characters such as "&" or spaces
        // in it reach the callback URL as they are.
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(resultv2);
        requestVO.setParameters(parameter);

        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中隐藏key
        requestVO.setKey("******");
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.put("param", JsonUtils.objectToJsonString(requestVO));
        LOGGER.debug("仓库ERP——退货退款，待验货后场景：订单中心推送给时空ERP（连锁）接口，入参：{}", JSON.toJSONString(logMap));
        // Exceptions from the helper propagate through the throws clause; the returned string is
        // only logged.
        String result = httpHelper.sendSubscription(map, url);
        LOGGER.debug("仓库ERP——退货退款，待验货后场景：订单中心推送给时空ERP（连锁）接口，出参：{}", result);
    }
}
