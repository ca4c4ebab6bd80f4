/*
 * Pushes a refund-only after-sales event to the ERP. The map's delivery company, code and
 * packageCode and four Spring properties fill a RequestVO. It is serialized into the param entry
 * of a two-entry map and posted through the injected HttpHelper to api.lserp.url. The request log
 * hides the key, and the reply is logged and dropped.
 */
package com.calvatro.dataex.service.jzt.lserp.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.lserp.O2ORefundPushService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("o2ORefundPushService")
public class O2ORefundPushServiceImpl implements O2ORefundPushService {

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
    public void O2ORefundPush(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // The callback carries this package's code back; packageCode P7 gives callBackUrl followed
        // by ?packageCode=P7. The configured URL must not already hold a query.
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(this.resultv2);
        requestVO.setParameters(parameter);
        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中屏蔽key
        String logParam = JSON.toJSONString(map);
        // The key is masked in the log copy only, and the map actually sent keeps it.
        if (key != null && !key.isEmpty()) {
            logParam = logParam.replace(key, "******");
        }
        LOGGER.debug("连锁ERP——未发货／已发货时仅退款，售后订单完成后场景：订单中心推送给时空ERP（连锁)接口，入参：{}", logParam);
        String result = this.httpHelper.sendSubscription(map, this.url);
        LOGGER.debug("连锁ERP——未发货／已发货时仅退款，售后订单完成后场景：订单中心推送给时空ERP（连锁)接口，出参：{}", result);
    }

}
