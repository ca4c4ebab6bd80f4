package com.sankuai.meituan.waimai.opensdk.vo;

/**
 * Stand-in for the Meituan open platform SDK: the application's id and secret, and the time (in
 * seconds) the request is signed at.
 */
public class SystemParam {

    private final String appId;
    private final String secret;
    private final long timestamp = System.currentTimeMillis() / 1000;

    public SystemParam(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
