package com.calvatro.third.auth.service.auth.api.response.jiuzhou;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the maker's partner-auth client: JiuZhou's answer to a waybill query (status 0 is
 * success) with the waybill's status and trace.
 */
@Data
public class QueryWayBillDetailResponse {
    private String code;
    private String msg;
    private Integer status;
    private ExpressTraceInfo data;

    @Data
    public static class ExpressTraceInfo {
        private String waybillNumber;
        private String waybillStatus;
        private List<Trace> traceList;
    }

    @Data
    public static class Trace {
        private String time;
        private String context;
    }
}
