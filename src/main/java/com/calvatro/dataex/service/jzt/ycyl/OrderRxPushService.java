package com.calvatro.dataex.service.jzt.ycyl;

import java.util.Map;

/**
 * 智慧诊疗平台 接口
 */
public interface OrderRxPushService {
    /**
     * 处方申请提交至药店后台（远程医疗）
     * @param dataMap
     * @throws Exception
     */
    void orderRxPush(Map<String, String> dataMap) throws Exception;
}
