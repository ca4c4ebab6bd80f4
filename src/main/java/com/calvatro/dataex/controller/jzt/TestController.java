/*
 * Provides manual trigger endpoints under /test. The first two ignore the request body and push a
 * fixed sample record, through the MDT post-sale service and the CK ERP order service. The third
 * passes the raw body straight to the CFZX prescription job. Each returns "success" unless the
 * call throws.
 */
package com.calvatro.dataex.controller.jzt;

import com.alibaba.fastjson.JSON;
import com.calvatro.dataex.job.jzt.cfzx.PrescriptionParseToCFZXJob;
import com.calvatro.dataex.model.po.SyncDataPO;
import com.calvatro.dataex.service.jzt.ckerp.OrderPushService;
import com.calvatro.dataex.service.jzt.mdt.OrderPostSalePushService;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/test")
@RestController
public class TestController {

    @Resource
	PrescriptionParseToCFZXJob prescriptionParseToCFZXJob;

    /**
     * The named injection picks the CK ERP bean among the OrderPushService implementations; the
     * name matches a value in Constants.CKERP_MAP.
     */
    @Resource(name="ckerpOrderPushService")
    private OrderPushService orderPushService;

    @Resource(name="mdtOrderPostSalePushService")
    private OrderPostSalePushService orderPostSalePushService;

    @RequestMapping(value="/refundPushJob")
    public Object refundPushJob(@RequestBody String request) throws Exception {
        SyncDataPO sdp=new SyncDataPO();
        // Mirrors how a stored sync record's ext info is parsed. Fastjson turns refid into a Long
        // inside the raw Map, so reading it as a String throws ClassCastException despite the
        // declared type. This service reads "order_code", not "orderCode".
        sdp.setExtInfo("{\"refid\":2210240018698748,\"returnCode\":\"R2210221141001340031\",\"order_code\":\"221024296565294936\"}");
        Map<String,String> map = JSON.parseObject(sdp.getExtInfo(), Map.class);
        orderPostSalePushService.postSalePush(map);
        return "success";
    }

    @RequestMapping(value="/ckOrderPush")
    public Object ckOrderPush(@RequestBody String request) throws Exception {
        SyncDataPO sdp=new SyncDataPO();
        sdp.setExtInfo("{\"refid\":2111220000039580,\"orderCode\":\"211122616874832783\"}");
        Map<String,String> map = JSON.parseObject(sdp.getExtInfo(), Map.class);
        orderPushService.orderPush(map);
        return "success";
    }

    @RequestMapping(value="/test1")
    public Object test1(@RequestBody String request) throws Exception {
        // The body is handed to the job unparsed, so its format is whatever execute expects.
        prescriptionParseToCFZXJob.execute(request);
        return "success";
    }

}
