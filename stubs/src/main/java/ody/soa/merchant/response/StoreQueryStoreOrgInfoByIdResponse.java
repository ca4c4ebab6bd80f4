package ody.soa.merchant.response;

import lombok.Data;

/**
 * Stand-in for the store centre's answer: a store's address, contact mobile and location.
 */
@Data
public class StoreQueryStoreOrgInfoByIdResponse {

    private Long storeId;
    private String storeName;
    private String detailAddress;
    private String contactsMobile;
    private String longitude;
    private String latitude;
}
