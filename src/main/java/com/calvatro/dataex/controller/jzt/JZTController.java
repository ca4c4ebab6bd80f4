/*
 * Exposes two HTTP endpoints under /jzt that trigger JZT work for a single order on demand. Each
 * handler copies fields from the request body into a map and passes it to the matching service. It
 * returns "success" only if the service returns without throwing; any exception goes to Spring's
 * error handling. With no method set on the mappings, any HTTP method is accepted.
 */
package com.calvatro.dataex.controller.jzt;

import com.calvatro.dataex.service.jzt.express.JZTPushExpressService;
import com.calvatro.dataex.service.jzt.invoice.JZTApplyInvoiceService;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryVO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/jzt")
@RestController
public class JZTController {

    @Resource
    private JZTApplyInvoiceService jztApplyInvoiceService;

    @Resource
    private JZTPushExpressService jztPushExpressService;

    @RequestMapping(value="/applyInvoice")
    public Object applyInvoice(@RequestBody SoInvoiceVO soInvoiceVO) throws Exception {
        // The service receives only the order code, under the key "orderCode", so that key must
        // stay in step with what the service reads.
        Map<String,String> map=new HashMap<>();
        map.put("orderCode",soInvoiceVO.getOrderCode());
        jztApplyInvoiceService.jZTApplyInvoice(map);
        return "success";
    }

    @RequestMapping(value="/jZTPushExpressInfo")
    public Object jZTPushExpressInfo(@RequestBody SoDeliveryVO soDeliveryVO) throws Exception {
        // Values are Object because the delivery company id is passed through as is; the delivery
        // number is renamed to the key "expressNo".
        Map<String,Object> map=new HashMap<>();
        map.put("orderCode",soDeliveryVO.getOrderCode());
        map.put("packageCode",soDeliveryVO.getPackageCode());
        map.put("expressNo",soDeliveryVO.getDeliveryExpressNbr());
        map.put("deliveryCompanyId",soDeliveryVO.getDeliveryCompanyId());
        jztPushExpressService.jZTPushExpressInfo(map);
        return "success";
    }
}
