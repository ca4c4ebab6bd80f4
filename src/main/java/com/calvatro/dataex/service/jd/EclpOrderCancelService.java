package com.calvatro.dataex.service.jd;

import com.calvatro.oms.backend.order.model.po.SoReturnPO;

public interface EclpOrderCancelService {

    /**
     * Cancels the order on ECLP by order number and notes the result on the return returnId.
     */
    void canCelOrder(String orderNo, Long returnId);

    public boolean checkData(String orderNo);

    /**
     * Looks up the ECLP outbound code for an order number.
     */
    String getOutSendCode(String orderNo);

    void updateSoReturnWithTx(SoReturnPO soReturnPO);
}
