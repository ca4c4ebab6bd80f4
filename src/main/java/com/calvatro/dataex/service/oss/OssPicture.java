/*
 * Sends a URL and a directory as request parameters in a POST to the basic service's
 * uploadProtectedFileByUrl endpoint, and maps the reply to an OssPictureResult.
 */
package com.calvatro.dataex.service.oss;

import com.calvatro.dataex.model.dto.OssPictureResult;
import com.calvatro.dataex.service.oss.impl.OssPictureImpl;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Spring Cloud OpenFeign uses OssPictureImpl in place of the remote call when the call fails and
 * fallback support is enabled.
 */
@FeignClient(value = "ddjk-service-basic" ,fallback= OssPictureImpl.class )
public interface OssPicture {
    /**
     * 根据url上传图片
     */
    @PostMapping("/basic/oss/uploadProtectedFileByUrl")
    OssPictureResult uploadProtectedFileByUrl(@RequestParam("url") String url, @RequestParam("dir") String dir);
}
