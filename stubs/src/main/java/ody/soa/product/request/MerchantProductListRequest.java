package ody.soa.product.request;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the product centre's request: the merchant products with these ids (mpIds) or
 * third-party codes.
 */
@Data
public class MerchantProductListRequest {

    private List<Long> mpIds;
    private List<String> thirdCodes;
}
