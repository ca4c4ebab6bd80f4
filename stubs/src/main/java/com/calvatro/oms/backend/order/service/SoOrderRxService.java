package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.project.base.IBaseService;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the OMS service of the prescriptions of orders (table so_order_rx).
 */
public interface SoOrderRxService extends IBaseService<Long, SoOrderRxPO, SoOrderRxVO> {

    /**
     * The live prescriptions created on that day of the Ants (mayi) channels' orders whose picture
     * is still at the channel's address (an http URL, not yet uploaded).
     */
    List<SoOrderRxVO> getSoOrderRxVoAndMayi(Date day);

    /** The order's live prescription; null when it has none. */
    SoOrderRxVO getSoOrderRxVo(String orderCode);

    /**
     * Stores the uploaded pictures' addresses (comma-ended list) as the prescription's pictures in
     * place of prescriptionUrl; answers the stored value (prescriptionUrl when none was uploaded).
     */
    String updatePrescriptionWithTx(String prescriptionUrl, StringBuilder url, SoOrderRxVO vo);
}
