/*
 * Calls a remote JSON service over HTTP using a user name, hashed password and URL paths injected
 * from configuration. Each of the three request methods first calls getToken, which posts the
 * credentials and reads the Token field of the reply. It then appends that token as a query
 * parameter to baseURL plus its own path, and posts the caller's map serialized as JSON. No token
 * is cached, so every call makes two requests in sequence and returns the parsed reply.
 */
package com.calvatro.dataex.service.jzt.lserp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.dataex.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LsERPClientService {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Value("${api.lserp.UserName}")
    private String userName;

    /**
     * Sent as-is in the token request body; this class does no hashing of its own.
     */
    @Value("${api.lserp.HashedPassword}")
    private String hashedPassword;

    @Value("${api.lserp.baseURL}")
    private String baseURL;

    @Value("${api.lserp.tokenURL}")
    private String tokenURL;

    @Value("${api.lserp.orderPushURL}")
    private String orderPushURL;

    @Value("${api.lserp.refundPushURL}")
    private String refundPushURL;

    /**
     * Holds the path for orderPullState; the field shares its name with the method, which Java
     * allows.
     */
    @Value("${api.lserp.orderPullStateURL}")
    private String orderPullState;


    /**
     * Returns null rather than throwing when the reply has no Token key; a caller appending that
     * null to a StringBuilder gets the text null in the URL.
     */
    public String getToken() throws Exception {
        logger.info("getToken start...");
        logger.info("userName:{}", userName);
        String url = this.baseURL + this.tokenURL;
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");
        Map<String, Object> clientMap = new HashMap<>();
        clientMap.put("UserName", this.userName);
        clientMap.put("HashedPassword", this.hashedPassword);
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(clientMap));
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        JSONObject jsonObject = JSON.parseObject(body);
        String token = null;
        // A Token key whose JSON value is null also leaves token null.
        if (jsonObject.containsKey("Token")) {
            token = jsonObject.getString("Token");
        }
        // Logs only whether a token came back, so the token value itself stays out of the log.
        logger.info("token obtained:{}", token != null);
        return token;
    }

    /**
     * Fetches a fresh token first, so a failure in the token request propagates before any order
     * is sent.
     */
    public JSONObject orderPush(Map<String, Object> orderMap) throws Exception {
        logger.info("orderPush start...");
        StringBuilder builder = new StringBuilder();
        builder.append(this.baseURL);
        builder.append(this.orderPushURL);
        builder.append("?token=");
        // The token goes into the query string without encoding; for example base /api, path /push
        // and token abc give /api/push?token=abc.
        builder.append(this.getToken());
        String url = builder.toString();
        // Logs the URL without its query string, keeping the token out of the log.
        logger.info("url:{}", this.baseURL + this.orderPushURL);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(orderMap));
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("body:{}", body);
        // Returns the whole reply parsed as a JSONObject; any success or error fields are left for
        // the caller to inspect.
        return JSON.parseObject(body);
    }

    /**
     * Same flow as orderPush but against refundPushURL, with the refund payload as the body.
     */
    public JSONObject refundPush(Map<String, Object> refundMap) throws Exception {
        logger.info("refundPush start...");
        StringBuilder builder = new StringBuilder();
        builder.append(this.baseURL);
        builder.append(this.refundPushURL);
        builder.append("?token=");
        builder.append(this.getToken());
        String url = builder.toString();
        logger.info("url:{}", this.baseURL + this.refundPushURL);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(refundMap));
        // An exception from the HTTP call or from parsing propagates unchanged, since nothing here
        // catches it.
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("body:{}", body);
        return JSON.parseObject(body);
    }

    /**
     * Posts the caller's map to the pull-state path and returns the parsed reply, with the same
     * token-then-request order as orderPush.
     */
    public JSONObject orderPullState(Map<String, Object> orderMap) throws Exception {
        logger.info("orderPullState start...");
        StringBuilder builder = new StringBuilder();
        builder.append(this.baseURL);
        builder.append(this.orderPullState);
        builder.append("?token=");
        builder.append(this.getToken());
        String url = builder.toString();
        logger.info("url:{}", this.baseURL + this.orderPullState);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(orderMap));
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("body:{}", body);
        return JSON.parseObject(body);
    }


}
