package com.calvatro.oms.backend.order.soa.oss;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.util.OssPictureRequest;
import com.calvatro.oms.backend.util.OssPictureResult;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the OMS OSS client: a picture, by its address, is stored in OSS (the OSS
 * stand-in, setting oss.url) under the request's directory; the answer carries the file id.
 */
@Component
public class OssPicture {

    @Value("${oss.url}")
    private String ossUrl;

    public OssPictureResult uploadProtectedFileByUrl(OssPictureRequest request) {
        Map<String, Object> form = new HashMap<>();
        form.put("url", request.getUrl());
        form.put("dir", request.getDir());
        return JSON.parseObject(HttpUtil.post(ossUrl + "/uploadProtectedFileByUrl", form), OssPictureResult.class);
    }
}
