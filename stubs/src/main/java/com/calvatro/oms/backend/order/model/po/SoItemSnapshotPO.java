package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import lombok.Data;

/**
 * Stand-in for the OMS snapshot of an order line's product (table so_item_snapshot).
 */
@Data
public class SoItemSnapshotPO extends BasePO {

    /** 1: a product whose own code the ERP gets as product_id_ori. */
    private Integer productType;
    private String code;
}
