package com.calvatro.dataex.service.jzt.express;

import java.util.Map;

/**
 * 同步物流信息给商家
 */
public interface JZTPushExpressService {
    /**
     * 九州医鼎同步物流信息给商家
     *
     * @Param: dataMap 数据列表
     */
    void jZTPushExpressInfo(Map<String, Object> dataMap) throws Exception;

}
