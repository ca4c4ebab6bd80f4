package com.calvatro.oms.backend.order.service;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OMS state machine: moves delivery orders to a status.
 */
public interface StateMachineService {

    /**
     * Sets the status (and the other fields given, if any) of the delivery orders whose field is
     * one of the values; answers how many changed.
     */
    int updateDoByFieldWithTx(String field, List<?> values, Integer status, Map<String, Object> otherFields);
}
