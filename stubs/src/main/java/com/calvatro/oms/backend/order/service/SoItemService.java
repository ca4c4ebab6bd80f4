package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.project.base.IBaseService;

import java.math.BigDecimal;

/**
 * Stand-in for the OMS order line service (table so_item).
 */
public interface SoItemService extends IBaseService<Long, SoItemPO, SoItemVO> {

    int updateThirdMerchantProductCodeWithTx(String thirdMerchantProductCode, Long id);

    /** Adds the quantity to the line's quantity in no delivery order (un_do_num). */
    int changeUnDoNumWithTx(Long soItemId, BigDecimal num);
}
