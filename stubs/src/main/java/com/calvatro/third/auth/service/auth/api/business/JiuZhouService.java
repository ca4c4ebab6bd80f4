/*
 * Each of the three calls goes through post, which waits up to 10000 ms and parses the answer body
 * as JSON whatever the HTTP status.
 */
package com.calvatro.third.auth.service.auth.api.business;

import com.alibaba.fastjson.JSON;
import com.calvatro.third.auth.service.auth.api.request.jiuzhou.ApplyInvoiceRequest;
import com.calvatro.third.auth.service.auth.api.request.jiuzhou.QueryWayBillDetailRequest;
import com.calvatro.third.auth.service.auth.api.request.jiuzhou.WayBillInfoSyncRequest;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.ApplyInvoiceResponse;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.QueryWayBillDetailResponse;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.WayBillInfoSyncResponse;

import cn.hutool.http.HttpRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's partner-auth client of JiuZhou (warehouse waybills and invoices): each
 * call posts the request as JSON to ${jiuzhou.url}/&lt;call&gt; and reads the JSON answer.
 */
@Service
public class JiuZhouService {

    @Value("${jiuzhou.url}")
    private String url;

    public QueryWayBillDetailResponse queryWayBillDetail(QueryWayBillDetailRequest request) {
        return post("/queryWayBillDetail", request, QueryWayBillDetailResponse.class);
    }

    public WayBillInfoSyncResponse syncWayBillInfo(WayBillInfoSyncRequest request) {
        return post("/syncWayBillInfo", request, WayBillInfoSyncResponse.class);
    }

    public ApplyInvoiceResponse applyInvoice(ApplyInvoiceRequest request) {
        return post("/applyInvoice", request, ApplyInvoiceResponse.class);
    }

    private <T> T post(String path, Object request, Class<T> type) {
        String answer = HttpRequest.post(url + path).body(JSON.toJSONString(request), "application/json")
                .timeout(10000).execute().body();
        return JSON.parseObject(answer, type);
    }
}
