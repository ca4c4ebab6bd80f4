package com.jd.open.api.sdk.domain.ECLP.EclpOpenService.response.cancelOrder;

import lombok.Data;

/**
 * Stand-in for the ECLP cancel result: code 1 cancelled, 2 refused (msg says why), 3 under way.
 */
@Data
public class CancelResult {

    private Integer code;
    private String msg;
}
