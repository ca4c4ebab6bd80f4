package ody.soa.product.response;

import lombok.Data;

/**
 * Stand-in for the product centre's answer: one merchant product (a merchant_product row; mpId is
 * its id).
 */
@Data
public class MerchantProductListResponse {

    private Long mpId;
    private Long merchantId;
    private Long storeId;
    private String code;
    private String chineseName;
    private String thirdMerchantProductCode;
    private String chainCode;
    private Integer medicalProductType;
    private String medicalManufacturer;

    /** The product's code, as the SKU id. */
    public String getMpCode() {
        return code;
    }
}
