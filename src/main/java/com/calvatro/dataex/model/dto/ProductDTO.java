/*
 * Serializable holder for a product's id, its code and a third-party merchant code, with plain
 * accessors and no checks; all three fields start null, and equality stays identity-based because
 * equals and hashCode are not overridden.
 */
package com.calvatro.dataex.model.dto;

import java.io.Serializable;

public class ProductDTO implements Serializable {
    private Long id;
    private String code;
    private String thirdMerchantProductCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
