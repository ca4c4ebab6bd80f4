/*
 * Holds the order reference code, warehouse code and numeric reference id that the outbound order
 * header and line DTOs inherit. All fields are plain mutable properties with no validation.
 */
package com.calvatro.dataex.model.wms.dto;

import com.calvatro.project.base.IEntity;

public class WmsCommonInputDTO implements IEntity {
    /**
     * 用户订单号
     */
    private String refCode;

    /**
     * 发货仓库
     */
    private String warehouseCode;
    /**
     * refId is set by neither constructor; it stays null until setRefId is called.
     */
    private Long refId;

    public WmsCommonInputDTO() {
    }

    /**
     * Fills only refCode and warehouseCode; refId remains null.
     */
    public WmsCommonInputDTO(String refCode,String warehouseCode){
        this.refCode = refCode;
        this.warehouseCode = warehouseCode;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }
}
