package com.calvatro.dataex.service.jzt.express;

import com.calvatro.dataex.model.po.SyncDataPO;

/**
 * 拉取九州医鼎的物流运单接口
 */
public interface JZTPullExpressService {
    /**
     * 拉取九州医鼎的物流运单
     *
     * @Param: syncDataPO 可以重试的同步数据
     */
    void jZTPullExpressInfo(SyncDataPO syncDataPO) throws Exception;
}
