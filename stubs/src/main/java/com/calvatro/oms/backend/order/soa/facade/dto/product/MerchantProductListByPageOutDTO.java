package com.calvatro.oms.backend.order.soa.facade.dto.product;

import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;

/**
 * Stand-in for the OMS copy of a product centre merchant product: the same properties as
 * MerchantProductListMerchantProductByPageResponse.
 */
public class MerchantProductListByPageOutDTO extends MerchantProductListMerchantProductByPageResponse {
}
