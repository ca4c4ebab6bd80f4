/*
 * RequestContext carries the URL, headers, body and parameters of one call. Both send methods
 * build the URI from it, so parameters always go into the query string, even for a POST. execute
 * sets the headers and sends the request with a new client. It then closes response and client and
 * answers the body as text, or null when there is none. No status code is checked.
 */
package com.calvatro.dataex.utils;

import lombok.Data;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP calls: a body POST and a GET with query parameters, answering the response body.
 */
public class HttpUtils {

    @Data
    public static class RequestContext {
        private String url;
        private Map<String, String> headers;
        private String body;
        private Map<String, Object> parameters;

        public RequestContext() {
        }

        public RequestContext(String url) {
            this.url = url;
        }
    }

    /** POSTs the context's body with the given content type. */
    public static String sendBodyRequest(RequestContext context, ContentType contentType) throws IOException, URISyntaxException {
        // Parameters land in the query string here too, not in the body.
        HttpPost post = new HttpPost(buildUri(context));
        // A null body sends the POST with no entity.
        if (context.getBody() != null) {
            post.setEntity(new StringEntity(context.getBody(), contentType));
        }
        return execute(post, context);
    }

    /** GETs the context's url with its parameters as the query string. */
    public static String sendGetRequest(RequestContext context) throws IOException, URISyntaxException {
        return execute(new HttpGet(buildUri(context)), context);
    }

    private static java.net.URI buildUri(RequestContext context) throws URISyntaxException {
        URIBuilder builder = new URIBuilder(context.getUrl());
        if (context.getParameters() != null) {
            List<NameValuePair> pairs = new ArrayList<>();
            // Values go through String.valueOf, e.g. 5 becomes "5", and a null value keeps its
            // name with a null value.
            context.getParameters().forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v == null ? null : String.valueOf(v))));
            builder.addParameters(pairs);
        }
        return builder.build();
    }

    private static String execute(HttpRequestBase request, RequestContext context) throws IOException {
        if (context.getHeaders() != null) {
            // setHeader replaces any earlier header of that name, so each name sends one value.
            context.getHeaders().forEach(request::setHeader);
        }
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            // The body is decoded with the charset the response declares, or UTF-8 when it
            // declares none.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
