/*
 * Sends the after-inspection return-and-refund event to the ERP, keeping no state between calls
 * apart from the injected settings. It reads delivery company, code and packageCode from the map
 * and adds the configured key, callback base and result value in a RequestVO. That is nested as
 * JSON under param next to schema=json and posted to api.lserp.url. The key-masked request and the
 * raw reply are logged.
 */
package com.calvatro.dataex.service.jzt.lserp.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.lserp.O2OReturnAndRefundPendInspectPushService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("o2OReturnAndRefundPendInspectPushService")
public class O2OReturnAndRefundPendInspectPushServiceImpl implements O2OReturnAndRefundPendInspectPushService {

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
    public void O2OReturnAndRefundPendInspectPush(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO = new RequestVO();
        // dataMap must be non-null. Absent entries leave the matching fields null rather than
        // failing.
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // The salt below reuses this same packageCode, so callback and salt always agree; for P3
        // the callback ends in ?packageCode=P3.
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(this.resultv2);
        requestVO.setParameters(parameter);
        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中屏蔽key
        String logParam = JSON.toJSONString(map);
        // The sent map still holds the real key. Only this logged copy has every occurrence
        // replaced by asterisks.
        if (key != null && !key.isEmpty()) {
            logParam = logParam.replace(key, "******");
        }
        LOGGER.debug("连锁ERP——退货退款的场景，待验货后：订单中心推送给时空ERP（连锁）接口，入参：{}", logParam);
        String result = this.httpHelper.sendSubscription(map, this.url);
        LOGGER.debug("连锁ERP——退货退款的场景，待验货后：订单中心推送给时空ERP（连锁）接口，出参：{}", result);
    }

}
