/*
 * Registers merchant products that have no third merchant product code with the ECLP goods API,
 * then writes the returned goods numbers back through the product SOA service.
 * sendAllProductToEclp walks every product page by page, and sendProductByIdsToEclp fetches a
 * given id set as a single page. Both go through listMerchantProductByPage and then
 * syncProductToEclp. syncProductToEclp sends each product through syncEcplProduct and stores the
 * codes it gets back in one batch update per page. Each product's category code comes from a
 * separate SOA category lookup made while its ECLP request is built.
 */
package com.calvatro.dataex.service.jd.impl;

import com.google.common.collect.Lists;
import com.jd.open.api.sdk.request.ECLP.EclpGoodsTransportGoodsInfoRequest;
import com.jd.open.api.sdk.response.ECLP.EclpGoodsTransportGoodsInfoResponse;
import com.calvatro.dataex.constants.Constants;
import com.calvatro.dataex.service.jd.EclpSyncProductService;
import com.calvatro.dataex.service.jd.JdClientService;
import com.calvatro.oms.backend.order.soa.facade.dto.product.MerchantProductListByPageOutDTO;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.CategoryGetCategoryByIdRequest;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.StoreMpStoreMpThirdMerchantProductForJdcRequest;
import ody.soa.product.request.model.StoreMpStoreMpThirdMerchantProductForJdcDTO;
import ody.soa.product.response.CategoryGetCategoryByIdResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("eclpSyncProductService")
public class EclpSyncProductServiceImpl implements EclpSyncProductService {

    private static final Log logger = LogFactory.getLog(EclpSyncProductService.class);

    @Resource
    private JdClientService jdClientService;

    @Override
    public void sendAllProductToEclp(Integer currentPage, Integer itemsPerPage) {
        // Null arguments fall back to page 1 with 100 items, so sendAllProductToEclp(null, null)
        // queries page 1, then page 2 with 100 items, and so on.
        if (currentPage == null) {
            currentPage = 1;
        }
        if (itemsPerPage == null) {
            itemsPerPage = 100;
        }
        List<MerchantProductListByPageOutDTO> list = listMerchantProductByPage(null, currentPage, itemsPerPage);
        // Null comes back only when the SOA page itself was empty, and that is the only condition
        // that ends the recursion below.
        if (list == null) {
            return;
        }
        syncProductToEclp(list);
        // Recurses once per page until a page comes back empty, so the call depth grows with the
        // page count; a page whose items are all filtered out goes on to the next page.
        sendAllProductToEclp(++currentPage, itemsPerPage);
    }

    @Override
    public void sendProductByIdsToEclp(List<Long> productIds) {
        // The page size equals the id count, so every requested id fits on page 1; three ids give
        // page 1 with 3 items per page. productIds must not be null, because size() is called on
        // it. An empty list sends page size 0 with no mpIds filter.
        List<MerchantProductListByPageOutDTO> list = listMerchantProductByPage(productIds, 1, productIds.size());
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        syncProductToEclp(list);
    }

    private List<MerchantProductListByPageOutDTO> listMerchantProductByPage(List<Long> productIds, Integer currentPage, Integer itemsPerPage) {
        MerchantProductListMerchantProductByPageRequest merchantProductDTO = new MerchantProductListMerchantProductByPageRequest();
        merchantProductDTO.setCurrentPage(currentPage);
        merchantProductDTO.setItemsPerPage(itemsPerPage);
        merchantProductDTO.setDataType(2);
        merchantProductDTO.setBarcodeQueryFlag(Constants.YES);
        // Without ids no mpIds filter is set, so the query runs over the whole product set one
        // page at a time.
        if(CollectionUtils.isNotEmpty(productIds)) {
            merchantProductDTO.setMpIds(productIds);
        }
        PageResponse<MerchantProductListMerchantProductByPageResponse> page = SoaSdk.invoke(merchantProductDTO);
        // An empty page gives null and ends the paging; a page all filtered out gives an empty list.
        if (CollectionUtils.isEmpty(page.getList())) {
            return null;
        }
        // The SOA items are deep-copied into the facade DTO type. Only items whose isInnerSupplier
        // equals Constants.YES and whose third merchant product code is blank are kept.
        return DeepCopier.copy(page.getList(), MerchantProductListByPageOutDTO.class).stream().filter(
                item-> Objects.equals(item.getIsInnerSupplier(), Constants.YES)
                && StringUtils.isBlank(item.getThirdMerchantProductCode())).collect(Collectors.toList());
    }

    /**
     * Collects a code pair only for products that got a non-blank ECLP goods number. It then sends
     * all the pairs in one SOA update, so a page costs one write call rather than one per product.
     */
    private void syncProductToEclp(List<MerchantProductListByPageOutDTO> list) {
        List<StoreMpStoreMpThirdMerchantProductForJdcDTO> updateProductList = Lists.newArrayList();
        for(MerchantProductListByPageOutDTO dto : list) {
            // Repeats the blank-code filter from listMerchantProductByPage, so this method skips
            // already-linked products for any list it is given.
            if(StringUtils.isNotBlank(dto.getThirdMerchantProductCode())) {
                continue;
            }
            String eclpCOde = syncEcplProduct(dto);
            if(StringUtils.isNotBlank(eclpCOde)) {
                StoreMpStoreMpThirdMerchantProductForJdcDTO productDTO = new StoreMpStoreMpThirdMerchantProductForJdcDTO();
                productDTO.setCode(dto.getCode());
                productDTO.setThirdMerchantProductCode(eclpCOde);
                updateProductList.add(productDTO);
            }
        }
        updateThirdMerchantProductCode(updateProductList);
    }

    private void updateThirdMerchantProductCode(List<StoreMpStoreMpThirdMerchantProductForJdcDTO> updateProductList) {
        if(CollectionUtils.isNotEmpty(updateProductList)) {
            final StoreMpStoreMpThirdMerchantProductForJdcRequest request = new StoreMpStoreMpThirdMerchantProductForJdcRequest();
            request.setValue(updateProductList);
            SoaSdk.invoke(request);
        }
    }

    /**
     * Returns the ECLP goods number. It returns null without calling ECLP when the code or barcode
     * is blank, and also returns null when the client gives no response. The caller treats null
     * and blank alike and leaves that product out of the update.
     */
    private String syncEcplProduct(MerchantProductListByPageOutDTO dto) {
        final EclpGoodsTransportGoodsInfoRequest request = new EclpGoodsTransportGoodsInfoRequest();
        if(StringUtils.isBlank(dto.getCode()) || StringUtils.isBlank(dto.getBarcode())) {
            return null;
        }
        request.setIsvGoodsNo(dto.getCode());
        request.setBarcodes(dto.getBarcode());
        // This makes one SOA category call per product, done before the ECLP call.
        request.setThirdCategoryNo(getCategoryCode(dto.getCategoryId()));
        request.setGoodsName(dto.getChineseName());
        request.setAbbreviation(dto.getSubtitle());
        request.setBrandNo(dto.getBarcode());
        request.setBrandName(dto.getBrandName());
        request.setManufacturer(dto.getCountryOfOriginName());
        request.setProduceAddress(dto.getCityOfOriginName());
        // Gross weight is converted to double only when present and null is passed through; net
        // weight is passed unchanged.
        request.setGrossWeight(dto.getGrossWeight() != null ? dto.getGrossWeight().doubleValue(): null);
        request.setNetWeight(dto.getNetWeight());
        request.setGoodsUnit(dto.getMainUnitName());
        request.setSafeDays(0);
        final EclpGoodsTransportGoodsInfoResponse response = jdClientService.execute(request);
        return response != null ? response.getGoodsNo() : null;
    }

    /**
     * Runs one SOA lookup per call and caches nothing, so each product synced costs an extra round
     * trip.
     */
    private String getCategoryCode(Long categoryId) {
        CategoryGetCategoryByIdRequest request = new CategoryGetCategoryByIdRequest();
        request.setId(categoryId);
        return SoaSdk.invoke(request).getCategoryCode();
    }

}
