package ody.soa.merchant.response;

import lombok.Data;

/**
 * Stand-in for the store centre's answer: a store's organisation data, its codes at the partners
 * and its position.
 */
@Data
public class StoreQueryStoreOrgPageByParamsResponse {

    private Long storeId;
    private String storeName;
    private String thirdOrgCode;
    private String jzydPharmacyId;
    private String merchantCode;
    private String merchantCode2;
    private String longitude;
    private String latitude;
}
