package com.calvatro.dataex.biz.meituan.service;

import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.biz.meituan.model.dto.CancelPackageDTO;
import com.calvatro.dataex.interfaces.meituan.MeituanException;
import com.calvatro.dataex.model.meituan.DistributionErrorDTO;
import com.calvatro.dataex.utils.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Meituan delivery (peisong) of a package by the shop: creates and cancels its delivery order on
 * the platform (settings meituan.peisong.*). Each request carries appkey, timestamp, version and
 * sign, the SHA-1 of the secret followed by the sorted fields' names and values.
 */
@Service
public class MeituanPackageService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Value("${meituan.peisong.url}")
    private String url;
    @Value("${meituan.peisong.appKey}")
    private String appKey;
    @Value("${meituan.peisong.appSecret}")
    private String appSecret;

    /**
     * Creates the delivery order of the fields given (delivery_id, order_id, shop_id, receiver_...).
     * Answers null when the platform took it, else its message and the fields sent.
     */
    public DistributionErrorDTO createPackage(JSONObject order) throws Exception {
        // TreeMap keeps the keys sorted, which the sign relies on. Null values are skipped so they
        // never enter the sign text as "null" and are never sent.
        Map<String, Object> params = new TreeMap<>();
        order.forEach((k, v) -> {
            if (v != null) {
                params.put(k, v);
            }
        });
        // post adds appkey, timestamp, version and sign to params, so a refusal reports them along
        // with the order's fields.
        JSONObject answer = post("/order/createByShop", params);
        if (answer.getIntValue("code") != 0) {
            return new DistributionErrorDTO(answer.getString("message"), params);
        }
        logger.info("美团配送订单已创建：{}", answer.get("data"));
        return null;
    }

    /** Cancels the delivery order; a refusal throws the platform's code and message. */
    public void cancelPackage(CancelPackageDTO cancelPackageDTO) throws Exception {
        Map<String, Object> params = new TreeMap<>();
        params.put("delivery_id", cancelPackageDTO.getDeliveryId());
        params.put("mt_peisong_id", cancelPackageDTO.getMtPeisongId());
        params.put("cancel_reason_id", cancelPackageDTO.getCancelReasonId());
        params.put("cancel_reason", cancelPackageDTO.getCancelReason());
        // Drops null fields so they neither enter the sign text as "null" nor get sent.
        params.values().removeIf(v -> v == null);
        JSONObject answer = post("/order/delete", params);
        if (answer.getIntValue("code") != 0) {
            throw new MeituanException(answer.getIntValue("code"), answer.getString("message"));
        }
        logger.info("美团配送订单已取消：{}", answer.get("data"));
    }

    private JSONObject post(String path, Map<String, Object> params) throws Exception {
        params.put("appkey", appKey);
        // Seconds since the epoch, not milliseconds.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", "1.0");
        StringBuilder text = new StringBuilder(appSecret);
        // Keys follow in sorted order after the secret. Secret S with {appkey=k, delivery_id=7,
        // timestamp=100, version=1.0} signs the SHA-1 of
        // "Sappkeykdelivery_id7timestamp100version1.0".
        params.forEach((k, v) -> text.append(k).append(v));
        // sign is added after the text is built, so it never signs itself.
        params.put("sign", SecureUtil.sha1(text.toString()));
        HttpUtils.RequestContext context = new HttpUtils.RequestContext(url + path);
        context.setParameters(params);
        return JSON.parseObject(HttpUtils.sendBodyRequest(context, ContentType.APPLICATION_FORM_URLENCODED));
    }
}
