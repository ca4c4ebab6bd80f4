package com.calvatro.oms.backend.order.soa.facade.dto.o2o;

import lombok.Data;

/**
 * Stand-in for the OMS view of a store's authorisation on a platform (app key and secret, token,
 * the platform's API URL).
 */
@Data
public class AuthConfigVO {

    private Long storeId;
    private String storeName;
    private String appKey;
    private String appSecret;
    private String accessToken;
    private String authCode;
    private String extParams;
    private ApplicationInfo applicationInfo;

    /** The platform application: the base URL of its API. */
    @Data
    public static class ApplicationInfo {
        private String apiUrl;
    }
}
