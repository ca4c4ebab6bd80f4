package com.calvatro.dataex.service.wms;

import java.util.Map;

/**
 * The map must carry "refid" as the delivery order code; "shipToCountryCode" is used only when the
 * order has no receiver country code.
 */
public interface SyncDoService {
    /**
     * 根据包装操作单推送wms
     * 查询出入参数，包裹信息和包裹项的信息
     * @param   map  包含key:refid和shipToCountryCode
     */
    void syncDoToWms(Map<String, Object> map) throws Exception;
}
