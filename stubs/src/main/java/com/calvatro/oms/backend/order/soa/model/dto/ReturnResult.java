package com.calvatro.oms.backend.order.soa.model.dto;

import lombok.Data;

/**
 * Stand-in for the OMS answer of a remote service: its code and message.
 */
@Data
public class ReturnResult {

    private String code;
    private String message;
}
