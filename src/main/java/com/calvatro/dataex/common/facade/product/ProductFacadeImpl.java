/*
 * Looks up merchant products by id through the SOA SDK. The method fills a paged query DTO with
 * the ids and fixed paging, copies it into an SDK request, and returns whatever page the
 * synchronous remote call yields. No state is kept between calls, so the bean can be shared
 * freely.
 */
package com.calvatro.dataex.common.facade.product;

import com.calvatro.oms.backend.order.soa.facade.dto.product.MerchantProductListByPageInDTO;

import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.springframework.stereotype.Service;

@Service
public class ProductFacadeImpl implements ProductFacade {
    @Override
    public PageResponse<MerchantProductListMerchantProductByPageResponse> findMerchandiseDetail(List<Long> merChandiseIds) {
        MerchantProductListByPageInDTO merchantProductListByPageInDTO = new MerchantProductListByPageInDTO();
        merchantProductListByPageInDTO.setItemIds(merChandiseIds);
        // Only page 1 with at most 100 items is requested and no further pages are fetched, so any
        // matches past the first 100 are not returned by this method.
        merchantProductListByPageInDTO.setCurrentPage(1);
        merchantProductListByPageInDTO.setItemsPerPage(100);
        merchantProductListByPageInDTO.setDataType(3);
        // copyFrom moves the DTO fields into the SDK request type, so the DTO setters above must
        // all run before this line.
        MerchantProductListMerchantProductByPageRequest request = new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO);
        return SoaSdk.invoke(request);
    }
}
