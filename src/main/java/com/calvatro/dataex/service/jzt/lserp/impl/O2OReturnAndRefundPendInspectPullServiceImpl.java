/*
 * Posts a return-and-refund post-inspection request to the configured ERP address and reads
 * nothing back beyond a logged reply. The map supplies delivery company, code and packageCode, and
 * Spring supplies the key, callback base and result value. These fill a RequestVO that is
 * JSON-encoded into the param entry beside schema=json before HttpHelper sends it.
 */
package com.calvatro.dataex.service.jzt.lserp.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.lserp.O2OReturnAndRefundPendInspectPullService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("o2OReturnAndRefundPendInspectPullService")
public class O2OReturnAndRefundPendInspectPullServiceImpl implements O2OReturnAndRefundPendInspectPullService {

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
    public void O2OReturnAndRefundPendInspectPull(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        // destination receives the whole map, so any entries it reads beyond the three named here
        // also shape the request.
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // A missing packageCode is concatenated as the text null, giving ?packageCode=null in the
        // callback.
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(this.resultv2);
        requestVO.setParameters(parameter);
        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中屏蔽key
        String logParam = JSON.toJSONString(map);
        // Guarding against an empty key stops String.replace from inserting the mask between every
        // character of the log line.
        if (key != null && !key.isEmpty()) {
            logParam = logParam.replace(key, "******");
        }
        LOGGER.debug("连锁ERP——退货退款，验货后场景：连锁ERP推送给订单中心，更新验货状态接口，入参：{}", logParam);
        // The reply string is logged and then discarded. A failure from the send propagates as
        // declared.
        String result = this.httpHelper.sendSubscription(map, this.url);
        LOGGER.debug("连锁ERP——退货退款，验货后场景：连锁ERP推送给订单中心，更新验货状态接口，出参：{}", result);
    }

}
