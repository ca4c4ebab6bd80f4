package com.calvatro.dataex.service.jzt.mdt;

import java.util.Map;

/**
 * The map holds only strings; refid and returnCode name the after-sale to push.
 */
public interface OrderPostSalePushService {
    /**
     * 门店通-售后单推送（全部退款或部分退款）
     * @param dataMap refid returnCode
     * @throws Exception
     */
    void postSalePush(Map<String, String> dataMap) throws Exception;
}
