/*
 * Each public method sends one payload to a fixed path under the configured domain through post.
 * The payload is an order map or a return-order DTO. post signs the URL, posts the body with
 * CommonRestService and parses the answer text as JSON. The two refundPush overloads share one
 * path, and only partRefundPush uses the partial-refund path.
 */
package com.calvatro.dataex.service.jzt.mdt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.common.service.CommonRestService;
import com.calvatro.dataex.utils.wms.WmsUrlHelper;
import com.calvatro.oms.backend.order.model.dto.mdt.MdtReturnOrderReqDTO;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 门店通接口：订单创建、订单状态同步、售后退款（全部、部分）。JSON 推送到 api.mdt.domain 下的接口，
 * 链接带 loginName 与 password 的签名，返回门店通的应答。
 */
@Service("mdtClient2")
public class MdtClientService {

    protected final Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * Paths are appended straight to mdtDomain with no separator, so the domain must end with a
     * slash.
     */
    private static final String ORDER_CREATE_URL = "mdt-layer-api/api/mid/orders/create";
    private static final String ORDER_STATUS_URL = "mdt-layer-api/api/mid/orders/updateStatus";
    private static final String REFUND_URL = "mdt-layer-api/api/mid/refund/apply";
    private static final String PART_REFUND_URL = "mdt-layer-api/api/mid/refund/part";

    @Value("${api.mdt.domain}")
    private String mdtDomain;
    /**
     * loginName becomes the appId of the signed URL, and password becomes the secret its sign is
     * made with.
     */
    @Value("${api.mdt.loginName}")
    private String loginName;
    @Value("${api.mdt.password}")
    private String password;

    @Resource
    private CommonRestService commonRestService;

    public JSONObject orderPush(Map<String, Object> orderMap) throws Exception {
        return post(ORDER_CREATE_URL, orderMap);
    }

    public JSONObject updateOrderStatu(Map<String, Object> orderMap) throws Exception {
        return post(ORDER_STATUS_URL, orderMap);
    }

    public JSONObject refundPush(MdtReturnOrderReqDTO reqDTO) throws Exception {
        return post(REFUND_URL, reqDTO);
    }

    public JSONObject refundPush(Map<String, Object> postSaleMap) throws Exception {
        return post(REFUND_URL, postSaleMap);
    }

    public JSONObject partRefundPush(MdtReturnOrderReqDTO reqDTO) throws Exception {
        return post(PART_REFUND_URL, reqDTO);
    }

    private JSONObject post(String path, Object body) throws Exception {
        // A new timestamp and sign are made on every call, so each request carries its own.
        String url = WmsUrlHelper.getUrlWithParam(mdtDomain + path, loginName, password);
        // Only the unsigned address is logged, which keeps the appId, timestamp and sign out of
        // the log.
        logger.info("门店通接口：{}", mdtDomain + path);
        String result = commonRestService.postForObject(url, body, String.class, 0L);
        logger.info("门店通接口返回：{}", result);
        return JSON.parseObject(result);
    }
}
