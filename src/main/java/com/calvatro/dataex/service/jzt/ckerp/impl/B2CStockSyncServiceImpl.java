/*
 * Sends one stock synchronisation request, built from a caller's string map, to the endpoint
 * configured as api.ckerp.url. The request object and its parameter are filled from the map and
 * from the api.ckerp.* properties, then serialised under "param" with schema "json" and posted
 * through HttpHelper. The key is masked only after serialisation, so the sent payload holds the
 * real key and the debug log holds "******".
 */
package com.calvatro.dataex.service.jzt.ckerp.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.dataex.service.jzt.ckerp.B2CStockSyncService;
import com.calvatro.dataex.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 类的描述:仓库ERP-库存增量同步／定时全量同步接口.
 */
@Service("b2CStockSyncService")
public class B2CStockSyncServiceImpl implements B2CStockSyncService {
    protected final Logger LOGGER = LogUtils.getLogger(getClass());

    /**
     * All four settings here come from api.ckerp.* properties, resolved once when the bean is
     * created.
     */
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
    public void B2CStockSync(Map<String, String> dataMap) throws Exception {
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(dataMap.get("deliveryCompanyId"));
        requestVO.setNumber(dataMap.get("code"));
        // A direct join of three parts: "A", "B", "C" gives "ABC"; a missing part adds nothing.
        requestVO.setTo(RequestVO.destination(dataMap));
        requestVO.setKey(key);

        RequestVO.Parameter parameter = new RequestVO.Parameter();
        // A missing "packageCode" makes this URL end in "?packageCode=null" and leaves the salt
        // null; no check stops the request.
        parameter.setCallbackurl(callBackUrl+"?packageCode="+dataMap.get("packageCode"));
        parameter.setSalt(dataMap.get("packageCode"));
        parameter.setResultv2(resultv2);
        requestVO.setParameters(parameter);

        Map<String, Object> map = new HashMap<>();
        map.put("schema", "json");
        map.put("param", JsonUtils.objectToJsonString(requestVO));
        // 日志中隐藏key
        requestVO.setKey("******");
        // A copy of the sent map, so the masked "param" replaces only the logged value.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.put("param", JsonUtils.objectToJsonString(requestVO));
        LOGGER.debug("仓库ERP-库存增量同步／定时全量同步接口，入参：{}", JSON.toJSONString(logMap));
        String result = httpHelper.sendSubscription(map, url);
        LOGGER.debug("仓库ERP-库存增量同步／定时全量同步接口，出参：{}", result);
    }
}
