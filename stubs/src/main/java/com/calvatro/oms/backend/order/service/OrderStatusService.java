package com.calvatro.oms.backend.order.service;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OMS order status service: tells the OMS's subscribers that the orders went
 * through an operation (OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_*).
 */
public interface OrderStatusService {

    void orderStatusNotify(List<String> orderCodes, Integer operate, String remark);

    /** Sets the fields (name -> value) of the orders with these codes, of the company when given. */
    int updateByCodeListWithTx(Long companyId, List<String> orderCodes, Map<String, Object> updates);
}
