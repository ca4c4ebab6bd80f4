/*
 * Fallback for the OssPicture Feign client, which does not contact any service.
 */
package com.calvatro.dataex.service.oss.impl;

import com.calvatro.dataex.model.dto.OssPictureResult;
import com.calvatro.dataex.service.oss.OssPicture;

import org.springframework.stereotype.Component;

@Component
public class OssPictureImpl implements OssPicture {
    @Override
    public OssPictureResult uploadProtectedFileByUrl(String url, String dir) {
        // Callers get null instead of a result here, so they must check for null.
        return null;
    }
}
