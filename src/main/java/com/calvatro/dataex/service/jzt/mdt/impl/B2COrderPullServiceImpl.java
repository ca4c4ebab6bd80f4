/*
 * Subscribes a shipped package to Kuaidi100 (快递100) tracking. The carrier id, tracking number and
 * destination from dataMap, plus the configured key, go into a RequestVO. Its nested Parameter
 * holds a callback URL tagged with packageCode, the salt and the resultv2 setting. The RequestVO
 * is serialised to JSON as the "param" entry next to schema "json" and sent with
 * HttpHelper.sendSubscription to api.mdt.url. The request is logged with the key masked, and the
 * reply is only logged.
 */
package com.calvatro.dataex.service.jzt.mdt.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.mdt.B2COrderPullService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("mdtB2COrderPullService")
public class B2COrderPullServiceImpl implements B2COrderPullService {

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
    public void B2COrderPull(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        /**
         *   快递100会获取收货地址中的“省市区”，传递地址格式为：XXX省YYY市ZZZ区
         *   （省市区需要和真实的省市区保持一致），否则会影响快递100获取快递轨迹。
         */
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);

        //订阅内容
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // packageCode is appended as a query parameter so the callback can be tied back to its
        // package. With callBackUrl "C" and packageCode "P7" this gives "C?packageCode=P7"; a
        // missing packageCode yields "C?packageCode=null".
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode")); //随机字符串，是接受推送通知的的商户在快递100中对应的编码
        parameter.setResultv2(resultv2);

        requestVO.setParameters(parameter);
        Map<String, Object> map = new HashMap<>();
        map.put("schema","json");
        map.put("param", JsonUtils.objectToJsonString(requestVO));

        /**
         * 推送给门店通发货，通知订单中心更新订单状态，入参
         */
        LOGGER.debug("门店通发货，通知订单中心更新订单状态，入参：{}", maskKey(JSON.toJSONString(map)));
        String result = httpHelper.sendSubscription(map,url);
        LOGGER.debug("门店通发货，通知订单中心更新订单状态，出参：{}", result);

    }

    // 日志中隐去授权key
    private String maskKey(String json) {
        // A null or empty key is passed over because String.replace with an empty target would
        // insert "******" between every character of the JSON.
        return key == null || key.isEmpty() ? json : json.replace(key, "******");
    }
}
