package ody.soa.merchant.response;

import lombok.Data;

/**
 * Stand-in for the store centre's answer: a store (org id), its prescription organisation code and
 * its cooperation status (1 cooperating, 0 ended).
 */
@Data
public class StoreUpdateStoreStatusByOrgIdResponse {

    private Long orgId;
    private Long prescriptionOrgCode;
    private Integer cooperationStatus;
}
