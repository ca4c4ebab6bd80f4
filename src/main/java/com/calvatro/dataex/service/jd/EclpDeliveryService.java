/*
 * Delivery operations against ECLP: syncing a sales order's delivery status and pushing delivery
 * requests, by operation and order code or from an order with its items.
 */
package com.calvatro.dataex.service.jd;

import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;

import java.util.List;

public interface EclpDeliveryService {

    boolean syncDeliveryStatusWithTx(Long soId);

    /**
     * 推送发货信息
     */
    SoErrorPO pushDeliveryRequestWithTx(String operation, String orderCode);

    /**
     * 推送发货信息
     */
    String pushDeliveryRequest(SoPO so, List<SoItemPO> soItemList);

}
