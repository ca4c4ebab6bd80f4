/*
 * Pulls stock data from ECLP, page by page.
 */
package com.calvatro.dataex.service.jd;

public interface EclpSyncStockService {

    void syncStockFromEclp(Integer pageNo, Integer pageSize);


}
