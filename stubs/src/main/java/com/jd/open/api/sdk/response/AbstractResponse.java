package com.jd.open.api.sdk.response;

import lombok.Data;

/**
 * Stand-in for the JD open platform answer: code "0" is success, otherwise zhDesc says why.
 */
@Data
public abstract class AbstractResponse {

    private String code;
    private String zhDesc;
}
