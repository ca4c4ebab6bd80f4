package ody.soa.product.response;

import lombok.Data;

/**
 * Stand-in for the product centre's answer: a store merchant product (mpId), its code and its
 * medical type (1 prescription drug).
 */
@Data
public class MerchantProductListStoreMerchantProductWithCacheResponse {

    private Long mpId;
    private String code;
    private Integer medicalType;
}
