package com.calvatro.dataex.service.jzt.zyy;

import java.util.Map;

/**
 * 智药云-推送到订单中心接口
 *
 **/
public interface PharmacyListPullService {

    /**
     * 智药云-推送到订单中心接口
     *
     * @param dataMap
     */
    void pharmacyListPull(Map<String, String> dataMap) throws Exception;

}
