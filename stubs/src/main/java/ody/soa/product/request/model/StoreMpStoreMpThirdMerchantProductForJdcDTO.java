package ody.soa.product.request.model;

import lombok.Data;

/**
 * Stand-in for the product centre's input: the JD warehouse goods number of a merchant product (by
 * its code).
 */
@Data
public class StoreMpStoreMpThirdMerchantProductForJdcDTO {

    private String code;
    private String thirdMerchantProductCode;
}
