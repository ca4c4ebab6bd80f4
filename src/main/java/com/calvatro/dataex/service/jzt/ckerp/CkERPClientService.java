/*
 * Pushes order and refund data to a remote ERP HTTP API, authenticating each push with a bearer
 * token fetched just before it is sent. Client credentials and endpoint paths come from Spring
 * properties, and each path is appended to one shared base URL. orderPush and refuncPush each call
 * getToken, put the token in the Authorization header, send a JSON body through HttpUtils and
 * parse the reply as a JSON object. No token is cached, so every push makes two HTTP calls.
 */
package com.calvatro.dataex.service.jzt.ckerp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CkERPClientService {

    protected final Logger logger = LogUtils.getLogger(this.getClass());

    @Value("${api.ckerp.grant_type}")
    private String grantType;
    @Value("${api.ckerp.client_id}")
    private String clientId;
    @Value("${api.ckerp.client_secret}")
    private String clientSecret;
    @Value("${api.ckerp.scope}")
    private String scope;
    @Value("${api.ckerp.baseURL}")
    private String baseURL;
    @Value("${api.ckerp.tokenURL}")
    private String tokenURL;

    @Value("${api.ckerp.orderPushURL}")
    private String orderPushURL;

    @Value("${api.ckerp.refundPushURL}")
    private String refundPushURL;

    @Value("${api.ckerp.returnAndRefundPushURL}")
    private String returnAndRefundPushURL;

    /**
     * Posts the four credential fields as one JSON object to baseURL plus tokenURL and returns the
     * access_token string from the reply.
     */
    public String getToken() throws Exception {

        logger.info("getToken start...");
        // The client secret is replaced by a mask so it never reaches the log.
        logger.info("grantType:{},clientId:{},clientSecret:{},scope:{}",grantType,clientId,"***",scope);

        String url = baseURL + tokenURL;
        logger.info("url:{}", url);

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type","application/json; charset=utf-8");

        Map<String, Object> clientMap = new HashMap<>();
        clientMap.put("grant_type",grantType);
        clientMap.put("client_id",clientId);
        clientMap.put("client_secret",clientSecret);
        clientMap.put("scope",scope);
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(clientMap));

        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("token response received");

        JSONObject jsonObject = JSON.parseObject(body);
        String token = null;
        // A reply without an access_token key leaves token null, and null is returned instead of
        // an exception being thrown.
        if (jsonObject.containsKey("access_token")) {
            token = jsonObject.getString("access_token");
        }
        // Only whether a token came back is logged; its value is masked.
        logger.info("token:{}",token == null ? null : "***");

        return token;
    }

    /**
     * Serializes the whole list as one JSON array body, so two order maps are sent as
     * [{...},{...}] in a single request.
     */
    public JSONObject orderPush(List<Map<String,Object>> orderList) throws Exception {
        logger.info("orderPush start...");

        String url = baseURL + orderPushURL;
        logger.info("url:{}", url);

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type","application/json; charset=utf-8");
        // The token is requested anew on every call, so each push costs a token request first.
        headers.put("Authorization","Bearer " + this.getToken());
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONArray.toJSONString(orderList));


        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        // The full response body is logged, unlike the token reply.
        logger.info("body:{}", body);

        return JSON.parseObject(body);
    }

    /**
     * Sends one refund map as a JSON object body rather than an array, using the same token and
     * header steps as orderPush.
     */
    public JSONObject refuncPush(Map<String,Object> refundMap) throws Exception {
        logger.info("refuncPush start...");

        String url = baseURL + refundPushURL;
        logger.info("url:{}", url);

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type","application/json; charset=utf-8");
        headers.put("Authorization","Bearer " + this.getToken());
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(refundMap));


        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("body:{}", body);

        return JSON.parseObject(body);
    }

}
