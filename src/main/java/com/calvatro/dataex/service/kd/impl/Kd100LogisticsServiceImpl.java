/*
 * createOrder turns the caller's map into a bOrder param, signs it with the timestamp, key and
 * secret, and records the returned waybill number on the package. syncPackage reads the courier
 * and waybill back from the package row and queries the trace, signed with key and customer. It
 * then records the mapped state and the trace data. subscribe sends a RequestVO whose callback URL
 * carries the package code. Order and subscription answers are checked by post on result; the
 * query answer is checked on its own status field.
 */
package com.calvatro.dataex.service.kd.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.constants.MiddlePlatPackageStatus;
import com.calvatro.dataex.model.kd.kd100.RequestVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * kd100: online order placing (bOrder, signed with the key and secret), the real-time trace query
 * (signed with the key and customer) and the tracking subscription.
 */
@Service("kd100LogisticsService")
public class Kd100LogisticsServiceImpl extends AbstractLogisticsService {

    private static final Logger LOGGER = LogUtils.getLogger(Kd100LogisticsServiceImpl.class);

    @Value("${kd100.key}")
    private String key;
    @Value("${kd100.customer}")
    private String customer;
    @Value("${kd100.secret}")
    private String secret;
    @Value("${kd100.orderUrl}")
    private String orderUrl;
    @Value("${kd100.queryUrl}")
    private String queryUrl;
    @Value("${kd100.subscribeUrl}")
    private String subscribeUrl;
    /**
     * The package code is appended as "?packageCode=", so this URL must not carry a query string
     * of its own.
     */
    @Value("${kd100.callbackUrl}")
    private String callBackUrl;
    /**
     * Passed through unchanged as the subscription's resultv2.
     */
    @Value("${kd100.resultv2}")
    private String resultv2;

    @Override
    public void syncPackage(Map<String, Object> data) throws Exception {
        // Throws when the package row is missing. Otherwise the row's courier id and waybill
        // number, as set by recordBooking, form the query.
        SoPackagePO pkg = getPackage(data.get("orderCode"), data.get("packageCode"));
        // The JSON text built from this map is both signed and sent as param, so the sign covers
        // exactly the text kd100 receives.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("com", pkg.getDeliveryCompanyId());
        query.put("num", pkg.getDeliveryExpressNbr());
        String param = JSON.toJSONString(query);
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("customer", customer);
        // The sign is the upper-case hex MD5 of param followed by key and customer.
        form.put("sign", DigestUtils.md5Hex(param + key + customer).toUpperCase());
        form.put("param", param);
        JSONObject answer = postForm(form, queryUrl, "KD100");
        // The query answer is not checked through post. Success here is status "200", and the
        // error carries the package code and kd100's message.
        if (!"200".equals(answer.getString("status"))) {
            throw OdyExceptionFactory.businessException("KD100_QUERY", pkg.getPackageCode(), answer.getString("message"));
        }
        // The data field is stored as its JSON text in the delivery remark.
        recordTrace(pkg, status(answer.getString("state")), answer.getString("data"));
    }

    @Override
    public void createOrder(Map<String, String> data) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("kuaidicom", data.get("deliveryCompanyId"));
        order.put("recManName", data.get("goodReceiverName"));
        order.put("recManMobile", data.get("goodReceiverMobile"));
        // defaultString turns a missing part into "", so an absent province prints nothing rather
        // than "null".
        order.put("recManPrintAddr", StringUtils.defaultString(data.get("goodReceiverProvince")) + StringUtils.defaultString(data.get("goodReceiverCity")) + StringUtils.defaultString(data.get("goodReceiverArea")) + StringUtils.defaultString(data.get("goodReceiverAddress")));
        order.put("sendManName", data.get("senderName"));
        order.put("sendManMobile", data.get("senderMobile"));
        order.put("sendManPrintAddr", data.get("senderAddress"));
        order.put("callBackUrl", callBackUrl + "?packageCode=" + data.get("packageCode"));
        order.put("cargo", data.get("packageCode"));
        String param = JSON.toJSONString(order);
        // The millisecond timestamp goes both into the form and into the sign.
        String t = String.valueOf(System.currentTimeMillis());
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("method", "bOrder");
        form.put("key", key);
        form.put("t", t);
        // The order sign is the upper-case hex MD5 of param, t, key and secret, in that order.
        form.put("sign", DigestUtils.md5Hex(param + t + key + secret).toUpperCase());
        form.put("param", param);
        JSONObject answer = post(form, orderUrl);
        // The waybill number comes from data.kuaidinum of an answer whose result is true.
        String expressNo = answer.getJSONObject("data").getString("kuaidinum");
        LOGGER.info("kd100 booked package {}: {}", data.get("packageCode"), expressNo);
        recordBooking(data.get("orderCode"), data.get("packageCode"), data.get("deliveryCompanyId"), expressNo);
    }

    @Override
    public void subscribe(Map<String, String> data) throws Exception {
        RequestVO requestVO = new RequestVO();
        requestVO.setCompany(data.get("deliveryCompanyId"));
        // Here "code" holds the waybill number to track.
        requestVO.setNumber(data.get("code"));
        requestVO.setTo(RequestVO.destination(data));
        requestVO.setKey(key);
        RequestVO.Parameter parameter = new RequestVO.Parameter();
        parameter.setCallbackurl(callBackUrl + "?packageCode=" + data.get("packageCode"));
        // The salt is the package code, the same value the callback URL carries.
        parameter.setSalt(data.get("packageCode"));
        parameter.setResultv2(resultv2);
        requestVO.setParameters(parameter);
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("schema", "json");
        form.put("param", JsonUtils.objectToJsonString(requestVO));
        // The answer is dropped, because post has already thrown if result was not true.
        post(form, subscribeUrl);
    }

    /** Posts the form; an answer without result true is an error with kd100's message. */
    private JSONObject post(Map<String, Object> form, String url) {
        JSONObject answer = postForm(form, url, "KD100");
        // A missing or null result counts as failure; e.g. returnCode 500 gives the error code
        // KD100_500.
        if (!Boolean.TRUE.equals(answer.getBoolean("result"))) {
            throw OdyExceptionFactory.businessException("KD100_" + answer.getString("returnCode"), answer.getString("message"));
        }
        return answer;
    }

    /** kd100's state: 1 picked up, 3 signed, 4 returned and signed, 6 returning, 14 refused, the others on the way. */
    private static MiddlePlatPackageStatus status(String state) {
        // String.valueOf turns a null state into "null", which falls to the default instead of
        // making the switch throw. For example, state "6" gives HAS_RETURN, while "5" or null give
        // DISPATCHING.
        switch (String.valueOf(state)) {
            case "1":
                return MiddlePlatPackageStatus.HAS_FETCH_GOODS;
            case "3":
                return MiddlePlatPackageStatus.HAS_ARRIVED;
            case "4":
            case "6":
            case "14":
                return MiddlePlatPackageStatus.HAS_RETURN;
            default:
                return MiddlePlatPackageStatus.DISPATCHING;
        }
    }
}
