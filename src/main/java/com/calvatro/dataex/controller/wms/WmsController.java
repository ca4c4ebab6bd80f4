/*
 * Exposes a GET endpoint under the wms path that cancels a shipment given its DO code and
 * warehouse code. Both request parameters go through the inherited notNull check before the work
 * is handed to ShipmentService. The handler returns the shared OK result only when the service
 * call completes without throwing.
 */
package com.calvatro.dataex.controller.wms;

import com.calvatro.dataex.service.wms.ShipmentService;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.project.model.vo.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 物流单对接
 */
@Api(description = "wms接口对接")
@RequestMapping("wms")
@RestController
public class WmsController extends BaseController {

    @Resource
    private ShipmentService shipmentService;

    /**
     * 取消物流单
     */
    @ApiOperation("取消")
    @GetMapping("/cancelShipment")
    public Result cancelDo(@RequestParam("doCode") String doCode, @RequestParam("warehouseCode") String warehouseCode) throws Exception {
        notNull(doCode);
        notNull(warehouseCode);
        shipmentService.cancelShipmentWithTx(doCode, warehouseCode,true);
        return Result.OK;
    }


}
