/*
 * Single-method contract for sales-price sync. It takes string parameters and declares any
 * Exception.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface O2OPriceSyncService {


    /**
     * O2O状态-销售价格同步接口
     * @param dataMap 参数
     */
    void O2OPriceSync(Map<String, String> dataMap) throws Exception ;
}
