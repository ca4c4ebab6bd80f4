package com.calvatro.dataex.model.kd.ele.util;

import com.calvatro.dataex.utils.HttpUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;

/**
 * HTTP calls to Ele.me bird, through HttpUtils: a JSON body posted, or a GET with query fields;
 * both answer the response body.
 */
public class HttpClientEle {

    public static String postBody(String url, String json) throws IOException, URISyntaxException {
        HttpUtils.RequestContext context = new HttpUtils.RequestContext(url);
        // The body is sent exactly as given, with content type application/json.
        context.setBody(json);
        return HttpUtils.sendBodyRequest(context, ContentType.APPLICATION_JSON);
    }

    public static String get(String url, List<? extends NameValuePair> params) throws IOException, URISyntaxException {
        // LinkedHashMap keeps the params' order. A repeated name keeps only its last value, in the
        // place where it first appeared.
        Map<String, Object> query = new LinkedHashMap<>();
        params.forEach(p -> query.put(p.getName(), p.getValue()));
        HttpUtils.RequestContext context = new HttpUtils.RequestContext(url);
        context.setParameters(query);
        return HttpUtils.sendGetRequest(context);
    }
}
