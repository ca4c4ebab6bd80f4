/*
 * Declares store stock sync from a string-keyed parameter map, with any Exception passed to the
 * caller.
 */
package com.calvatro.dataex.service.jzt.lserp;

import java.util.Map;

public interface O2OStockSyncService {


    /**
     * O2O状态-店铺库存同步接口
     * @param dataMap 参数
     */
    public void O2OStockSync(Map<String, String> dataMap) throws Exception ;
}
