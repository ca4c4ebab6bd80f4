package com.calvatro.dataex.model.kd.ele;

import lombok.Data;

/**
 * Ele.me bird: the answer to GET /get_access_token.
 */
@Data
public class TokenResponse {
    private TokenData data;

    @Data
    public static class TokenData {
        /**
         * snake_case matches the answer's JSON key access_token.
         */
        private String access_token;
    }
}
