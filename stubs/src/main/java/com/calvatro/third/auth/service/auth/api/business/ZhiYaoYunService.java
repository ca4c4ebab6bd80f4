package com.calvatro.third.auth.service.auth.api.business;

import com.alibaba.fastjson.JSON;
import com.calvatro.third.auth.service.auth.api.request.zhiyaoyun.OrderPushRequest;
import com.calvatro.third.auth.service.auth.api.response.zhiyaoyun.OrderPushResponse;

import cn.hutool.http.HttpRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's partner-auth client of ZhiYaoYun (the prescription platform): posts the
 * order as JSON to ${zhiyaoyun.url}/orderPush and reads the JSON answer.
 */
@Service
public class ZhiYaoYunService {

    @Value("${zhiyaoyun.url}")
    private String url;

    public OrderPushResponse orderPush(OrderPushRequest request) {
        String answer = HttpRequest.post(url + "/orderPush").body(JSON.toJSONString(request), "application/json")
                .timeout(10000).execute().body();
        return JSON.parseObject(answer, OrderPushResponse.class);
    }
}
