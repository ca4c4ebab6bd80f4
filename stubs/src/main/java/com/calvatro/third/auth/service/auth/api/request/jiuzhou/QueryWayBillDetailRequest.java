package com.calvatro.third.auth.service.auth.api.request.jiuzhou;

import lombok.Data;

/**
 * Stand-in for the maker's partner-auth client: asks JiuZhou for the trace of a waybill.
 */
@Data
public class QueryWayBillDetailRequest {
    private String companyCode;
    private String wayBillNumber;
}
