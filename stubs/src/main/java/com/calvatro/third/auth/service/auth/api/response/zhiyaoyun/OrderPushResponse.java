package com.calvatro.third.auth.service.auth.api.response.zhiyaoyun;

import lombok.Data;

/**
 * Stand-in for the maker's partner-auth client: ZhiYaoYun's answer to an order push (success, or
 * msg telling why not).
 */
@Data
public class OrderPushResponse {
    private Boolean success;
    private String msg;
}
