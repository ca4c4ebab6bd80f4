package ody.soa.product.response;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the product centre's answer: one merchant product (a merchant_product row).
 */
@Data
public class MerchantProductListMerchantProductByPageResponse {

    private String code;
    private String barcode;
    private String chineseName;
    private String subtitle;
    private Long categoryId;
    private String brandName;
    private String countryOfOriginName;
    private String cityOfOriginName;
    private BigDecimal grossWeight;
    private Double netWeight;
    private String mainUnitName;
    /** 1 when an inner supplier (the JD warehouse) stocks the product. */
    private Integer isInnerSupplier;
    private String thirdMerchantProductCode;
}
