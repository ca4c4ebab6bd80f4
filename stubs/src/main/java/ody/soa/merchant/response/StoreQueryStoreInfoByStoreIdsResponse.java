package ody.soa.merchant.response;

import lombok.Data;

/**
 * Stand-in for the store centre's answer: a store and the order flags its prescription and other
 * orders carry to the warehouse ERP.
 */
@Data
public class StoreQueryStoreInfoByStoreIdsResponse {

    private Long storeId;
    private String storeName;
    private String rxOrderFlag;
    private String notRxOrderFlag;
}
