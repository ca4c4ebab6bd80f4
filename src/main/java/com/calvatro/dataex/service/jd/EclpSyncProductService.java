/*
 * Pushes product data to ECLP, either page by page or by commodity IDs.
 */
package com.calvatro.dataex.service.jd;

import java.util.List;

/**
 * 同步商品信息到ECLP
 */
public interface EclpSyncProductService {

    void sendAllProductToEclp(Integer pageNo, Integer pageSize);

    void sendProductByIdsToEclp(List<Long> commodityIdList);

}
