package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Stand-in for the OMS copy of a product centre merchant product (see
 * MerchantProductListMerchantProductByPageResponse).
 */
@Data
public class MerchantProductListByPageOutDTO {

    private Long id;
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
    private Integer isInnerSupplier;
    private String thirdMerchantProductCode;
}
