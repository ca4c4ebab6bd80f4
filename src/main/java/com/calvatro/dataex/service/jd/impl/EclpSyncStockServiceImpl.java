/*
 * Pulls warehouse stock from ECLP page by page and writes the usable quantities into the store
 * stock service. syncStockFromEclp fills in default paging and starts searchStockWithPage, which
 * queries one page and hands its rows to pushStockToDB. It then recurses to the next page while
 * the response code is "0" and rows keep coming. pushStockToDB keeps rows whose first stock type
 * is "1" and sends each one's goods number and usable count as a single batch per page.
 */
package com.calvatro.dataex.service.jd.impl;

import com.jd.open.api.sdk.domain.ECLP.EclpOpenService.response.queryStock.WarehouseStockResponse;
import com.jd.open.api.sdk.request.ECLP.EclpStockQueryStockRequest;
import com.jd.open.api.sdk.response.ECLP.EclpStockQueryStockResponse;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.dataex.service.jd.EclpSyncStockService;
import com.calvatro.dataex.service.jd.JdClientService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.StoreStockBatchStoreStockSyncForJdcRequest;
import ody.soa.product.request.model.StoreStockBatchStoreStockSyncForJdcDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.assertj.core.util.Lists;
import org.springframework.stereotype.Service;

/**
 * 京东-同步库存
 */
@Service("eclpSyncStockService")
public class EclpSyncStockServiceImpl implements EclpSyncStockService {

    private static final Log logger = LogFactory.getLog(EclpSyncStockService.class);
    @Resource
    private JdClientService jdClientService;

    @Override
    public void syncStockFromEclp(Integer currentPage, Integer pageSize) {
        // Null arguments fall back to page 1 with 100 rows per page.
        if (currentPage == null) {
            currentPage = 1;
        }
        if (pageSize == null) {
            pageSize = 100;
        }
        searchStockWithPage(currentPage, pageSize);
    }

    private void searchStockWithPage(int currentPage, int pageSize) {
        EclpStockQueryStockRequest request = new EclpStockQueryStockRequest();
        request.setStockStatus("1");
        request.setReturnZeroStock(2);
        request.setCurrentPage(currentPage);
        request.setPageSize(pageSize);
        EclpStockQueryStockResponse response = jdClientService.execute(request);
        if (logger.isInfoEnabled()) {
            logger.info(" EclpStockQueryStockResponse =======================> " + JsonUtils.objectToJsonString(response));
        }
        // A null response, a code other than "0", or an empty result ends the whole run, so pages
        // after it are not queried in this call.
        if (response!= null && Objects.equals("0", response.getCode()) && CollectionUtils.isNotEmpty(response.getQuerystockResult())) {
            pushStockToDB(response.getQuerystockResult());
            // The next page is fetched by recursion, adding one stack frame per page.
            currentPage++;
            //循环查询库存，直到查完
            searchStockWithPage(currentPage, pageSize);
        }
    }

    private void pushStockToDB(List<WarehouseStockResponse> stocks) {
        List<StoreStockBatchStoreStockSyncForJdcDTO> list = Lists.newArrayList();
        for (WarehouseStockResponse jdcStock : stocks) {
            // Each row field is an array and only element 0 is read; rows whose first stock type
            // is not "1" are skipped.
            if (!Objects.equals("1", jdcStock.getStockType()[0])) {
                continue;
            }
            StoreStockBatchStoreStockSyncForJdcDTO infoVO = new StoreStockBatchStoreStockSyncForJdcDTO();
            infoVO.setJdcCode(jdcStock.getGoodsNo()[0]);
            infoVO.setVirtualAvailableStockNum(BigDecimal.valueOf(jdcStock.getUsableNum()[0]));
            list.add(infoVO);
        }
        if (logger.isInfoEnabled()) {
            logger.info(" batchStoreStockSync =======================> " + JsonUtils.objectToJsonString(list));
        }
        // One batch SOA call per page, skipped when every row on the page was filtered out.
        if (CollectionUtils.isNotEmpty(list)) {
            StoreStockBatchStoreStockSyncForJdcRequest request = new StoreStockBatchStoreStockSyncForJdcRequest();
            request.setValue(list);
            SoaSdk.invoke(request);
        }
    }

}
