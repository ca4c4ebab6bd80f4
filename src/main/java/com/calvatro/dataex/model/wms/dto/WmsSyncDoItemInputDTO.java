/*
 * Describes one line of an outbound order: the item code, the cargo owner code and the requested
 * quantity, plus the reference fields inherited from the common input DTO.
 */
package com.calvatro.dataex.model.wms.dto;

import java.math.BigDecimal;

public class WmsSyncDoItemInputDTO extends WmsCommonInputDTO{
    /**
     * 商品编码
     */
    private String itemCode;

    /**
     * 货主编码
     */
    private String cargownerCode;

    /**
     * 出库商品 当前指定的商品数量
     */
    private BigDecimal qty;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCargownerCode() {
        return cargownerCode;
    }

    public void setCargownerCode(String cargownerCode) {
        this.cargownerCode = cargownerCode;
    }

    public BigDecimal getQty() {
        return qty;
    }

    /**
     * qty is a BigDecimal, so fractional quantities are possible, and zero or negative values are
     * not rejected here.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
