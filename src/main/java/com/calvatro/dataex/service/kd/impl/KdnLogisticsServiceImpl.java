/*
 * Every operation builds a request map and hands it to call with its RequestType. call serializes
 * the map once, signs it, posts it as a form through postForm and rejects any answer whose Success
 * is not true. syncPackage queries the trace of the package's stored courier and waybill and
 * records the mapped State with the Traces text. createOrder books the package and records the
 * LogisticCode of the returned Order, and subscribe asks for traces to be pushed to the callback
 * URL. receiver supplies the province, city and area fields that both createOrder and subscribe
 * send.
 */
package com.calvatro.dataex.service.kd.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.dataex.constants.MiddlePlatPackageStatus;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * kdn (KDNiao): one API, the call chosen by RequestType (1001 order, 1002 trace query, 1008 trace
 * subscription); RequestData is JSON signed with the app key (DataSign = Base64 of its MD5).
 */
@Service("kdnLogisticsService")
public class KdnLogisticsServiceImpl extends AbstractLogisticsService {

    @Value("${kdn.url}")
    private String url;
    @Value("${kdn.businessId}")
    private String businessId;
    @Value("${kdn.appKey}")
    private String appKey;
    /**
     * The package code is appended as "?packageCode=", so this URL must carry no query string of
     * its own.
     */
    @Value("${kdn.callbackUrl}")
    private String callBackUrl;

    @Override
    public void syncPackage(Map<String, Object> data) throws Exception {
        SoPackagePO pkg = getPackage(data.get("orderCode"), data.get("packageCode"));
        Map<String, Object> query = new LinkedHashMap<>();
        // The package code is sent as kdn's OrderCode in the query, the order and the subscription
        // alike.
        query.put("OrderCode", pkg.getPackageCode());
        query.put("ShipperCode", pkg.getDeliveryCompanyId());
        query.put("LogisticCode", pkg.getDeliveryExpressNbr());
        JSONObject answer = call("1002", query);
        // Traces is stored as its JSON text in the delivery remark.
        recordTrace(pkg, status(answer.getString("State")), answer.getString("Traces"));
    }

    @Override
    public void createOrder(Map<String, String> data) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("OrderCode", data.get("packageCode"));
        order.put("ShipperCode", data.get("deliveryCompanyId"));
        order.put("PayType", 1);
        order.put("ExpType", 1);
        order.put("CallBack", callBackUrl + "?packageCode=" + data.get("packageCode"));
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("Name", data.get("senderName"));
        sender.put("Mobile", data.get("senderMobile"));
        sender.put("Address", data.get("senderAddress"));
        order.put("Sender", sender);
        // The order's receiver adds name, mobile and street address to the shared area fields; the
        // subscription sends the area fields only.
        Map<String, Object> receiver = receiver(data);
        receiver.put("Name", data.get("goodReceiverName"));
        receiver.put("Mobile", data.get("goodReceiverMobile"));
        receiver.put("Address", data.get("goodReceiverAddress"));
        order.put("Receiver", receiver);
        // One commodity whose goods name is the package code.
        order.put("Commodity", Collections.singletonList(Collections.singletonMap("GoodsName", data.get("packageCode"))));
        JSONObject answer = call("1001", order);
        // The waybill number sits in the Order object of the answer.
        recordBooking(data.get("orderCode"), data.get("packageCode"), data.get("deliveryCompanyId"),
                answer.getJSONObject("Order").getString("LogisticCode"));
    }

    @Override
    public void subscribe(Map<String, String> data) throws Exception {
        Map<String, Object> subscription = new LinkedHashMap<>();
        subscription.put("OrderCode", data.get("packageCode"));
        subscription.put("ShipperCode", data.get("deliveryCompanyId"));
        // "code" carries the waybill number being subscribed.
        subscription.put("LogisticCode", data.get("code"));
        subscription.put("CallBack", callBackUrl + "?packageCode=" + data.get("packageCode"));
        subscription.put("Receiver", receiver(data));
        call("1008", subscription);
    }

    private static Map<String, Object> receiver(Map<String, String> data) {
        Map<String, Object> receiver = new LinkedHashMap<>();
        receiver.put("ProvinceName", data.get("goodReceiverProvince"));
        receiver.put("CityName", data.get("goodReceiverCity"));
        receiver.put("ExpAreaName", data.get("goodReceiverArea"));
        return receiver;
    }

    /** Posts the call; an answer without Success true is an error with kdn's Reason. */
    private JSONObject call(String requestType, Object requestData) {
        // Serialized once, so the signed text and the sent RequestData are the same string.
        String json = JSON.toJSONString(requestData);
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("RequestData", json);
        form.put("EBusinessID", businessId);
        form.put("RequestType", requestType);
        // DataSign Base64-encodes the UTF-8 bytes of the 32-character hex MD5 of json plus appKey,
        // not the raw 16-byte digest. The result is 44 characters long.
        form.put("DataSign", Base64.getEncoder().encodeToString(DigestUtils.md5Hex(json + appKey).getBytes(StandardCharsets.UTF_8)));
        form.put("DataType", "2");
        JSONObject answer = postForm(form, url, "KDN");
        // A missing or null Success counts as failure; the error code names the request type, e.g.
        // KDN_1002.
        if (!Boolean.TRUE.equals(answer.getBoolean("Success"))) {
            throw OdyExceptionFactory.businessException("KDN_" + requestType, answer.getString("Reason"));
        }
        return answer;
    }

    /** kdn's State: 0 no trace yet, 1 picked up, 3 signed, the others on the way. */
    private static MiddlePlatPackageStatus status(String state) {
        // A null State becomes "null" and falls to DISPATCHING instead of making the switch throw;
        // e.g. "0" gives HAS_RECEIVE_ORDER.
        switch (String.valueOf(state)) {
            case "0":
                return MiddlePlatPackageStatus.HAS_RECEIVE_ORDER;
            case "1":
                return MiddlePlatPackageStatus.HAS_FETCH_GOODS;
            case "3":
                return MiddlePlatPackageStatus.HAS_ARRIVED;
            default:
                return MiddlePlatPackageStatus.DISPATCHING;
        }
    }
}
