package ody.soa.odts.response;

import com.alibaba.fastjson.JSON;

import lombok.Data;

/**
 * Stand-in for the ODTS centre's answer: a store's authorisation on a platform (table
 * auth_config), copied by property name into the caller's type.
 */
@Data
public class AuthQueryAuthConfigListResponse {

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

    public <T> T copyTo(Class<T> type) {
        return JSON.parseObject(JSON.toJSONString(this), type);
    }
}
