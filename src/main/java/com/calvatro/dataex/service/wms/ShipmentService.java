package com.calvatro.dataex.service.wms;

/**
 * 调用wms取消(事务操作)
 *
 */
public interface ShipmentService {
    /**
     * 调用wms取消(事务操作)
     * @param doCode 包裹操作号
     * @param warehouseCode 仓库code
     * @param needUpdateSoItem 是否更新未拣货数量
     */
    public boolean cancelShipmentWithTx(String doCode, String warehouseCode, boolean needUpdateSoItem) throws Exception;
}
