package com.calvatro.third.auth.service.auth.api.request.jiuzhou;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the maker's partner-auth client: shipments (waybills of orders) sent to JiuZhou.
 */
@Data
public class WayBillInfoSyncRequest {
    private List<ExpressVO> expressVoList;

    @Data
    public static class ExpressVO {
        private String customerCode;
        private String deliveryTime;
        private String orderFlag;
        private String expressComCode;
        private String expressNo;
        private String orderNumber;
        private String receiverProvince;
    }
}
