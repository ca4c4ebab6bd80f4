/*
 * Declares the product lookup: given merchandise ids, return one page of merchant product details
 * from the remote product service.
 */
package com.calvatro.dataex.common.facade.product;

import java.util.List;

import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

public interface ProductFacade {
    /**
     * 获取商品信息
     * @param merChandiseIds
     * @return
     */
    PageResponse<MerchantProductListMerchantProductByPageResponse> findMerchandiseDetail(List<Long> merChandiseIds);
}
