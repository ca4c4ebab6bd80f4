package com.calvatro.oms.backend.order.soa.ddjk.query;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Stand-in for the OMS query of the ddjk health service: an order's status, with its
 * prescription's id (oid, or nid for ids of three parts).
 */
@Data
@AllArgsConstructor
public class OrderStatusParam {

    private String orderCode;
    private String oid;
    private String nid;
    private Integer status;
}
