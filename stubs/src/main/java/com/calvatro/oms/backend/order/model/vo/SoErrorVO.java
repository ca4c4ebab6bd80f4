package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

/**
 * Stand-in for the OMS order error view (table so_error): dataex reads only its id.
 */
public class SoErrorVO extends BaseVO {
}
