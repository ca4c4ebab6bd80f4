package com.calvatro.third.auth.service.auth.api.response.jiuzhou;

import lombok.Data;

/**
 * Stand-in for the maker's partner-auth client: JiuZhou's answer to an invoice request (status 0
 * is success, else msg tells why).
 */
@Data
public class ApplyInvoiceResponse {
    private String code;
    private String msg;
    private Integer status;
}
