package com.calvatro.dataex.model.kd.ele;

import lombok.Data;

/**
 * The Ele.me bird delivery order of a package: its order and package codes, and why it is
 * cancelled.
 */
@Data
public class ElemeOrderDTO {
    private String orderCode;
    private String packageCode;
    private Integer cancelCode;
    private String cancelReason;
}
