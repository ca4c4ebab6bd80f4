package com.calvatro.third.auth.service.auth.api.response.jiuzhou;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the maker's partner-auth client: JiuZhou's answer to a shipment sync (status 0 is
 * success), one entry a waybill.
 */
@Data
public class WayBillInfoSyncResponse {
    private String code;
    private String msg;
    private Integer status;
    private List<ExpressOutVO> data;

    @Data
    public static class ExpressOutVO {
        private String expressNo;
        private String status;
        private String msg;
    }
}
