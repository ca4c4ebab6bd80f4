/*
 * Consumes queued requests to update a prescription at the prescription center, writing nothing
 * back to the order record on success. afterPropertiesSet builds a listener that parses the
 * message into a map and checks for data, pushNum and orderCode. It then finds the order record by
 * orderCode and calls pushPrescriptionCenter, which sends the update and treats any code other
 * than 200 as failure. An exception in either method calls orderRxPushCfzxUpdate, which
 * republishes the map through orderRxPushCfzxUpdateProducer with pushNum raised by one, until the
 * count passes 15.
 */
package com.calvatro.dataex.mq.jd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calvatro.dataex.mq.common.ConsumerUtil;
import com.calvatro.dataex.mq.common.MqConsumerTopicEnum;
import com.calvatro.dataex.mq.common.MqProduceTopicEnum;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.MessageListener;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.dataex.service.jzt.cfzx.CfzxFeginService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.dataex.service.jzt.cfzx.dto.Result;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.switcher.Switcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * 处方单推送处方中心更新
 *
 */
@Component
public class OrderRxPushCfzxUpdateMqConsumer implements InitializingBean, DisposableBean {

    /**
     * Created in afterPropertiesSet and closed in destroy.
     */
    private Consumer consumer;
    private final Logger logger = LoggerFactory.getLogger(OrderRxPushCfzxUpdateMqConsumer.class);

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private Switcher switcher;

    @Resource
    private CfzxFeginService cfzxFeginService;

    @Resource
    private SoOrderRxMapper mapper;

    /**
     * Used only by orderRxPushCfzxUpdate to republish a failed message.
     */
    @Resource(name = "orderRxPushCfzxUpdateProducer")
    private Producer orderRxPushCfzxUpdateProducer;

    @Override
    public void afterPropertiesSet() {
        consumer = ConsumerUtil.getConsumer(MqProduceTopicEnum.OMS_TO_DATAEX_PUSH_CFZX_UPDATE, MqConsumerTopicEnum.OMS_TO_DATAEX_PUSH_CFZX_UPDATE);
        consumer.setListener(new MessageListener() {
            public void onMessage(Message message) {
                // With eclpSwitch off, the message is discarded without pushing or resending.
                if (!switcher.getBoolean("eclpSwitch")) {
                    return;
                }
                if (StringUtils.isBlank(message.getContent())) {
                    return;
                }
                if (logger.isInfoEnabled()) {
                    logger.info("处方单推送处方中心更新-消费开始 : " + JsonUtils.objectToJsonString(message.getContent()));
                }

                // Kept outside the try so the catch can resend; when parsing throws, the empty map
                // is resent as a message with only pushNum 1, which the next delivery drops for
                // lacking data.
                String orderCode = null;
                Map<String, Object> map = new HashMap<>();
                try {
                    // A content of JSON null makes map null, so the next line throws and the
                    // resend ends at its null check.
                    map = JSON.parseObject(message.getContent(), new TypeReference<Map<String, Object>>() {});
                    // Messages missing any required key are logged and dropped with no resend.
                    if(!map.containsKey("data") || !map.containsKey("pushNum") || !map.containsKey("orderCode")){
                        logger.error("格式化处方单推送处方中心更新-未获取到推送数据");
                        return;
                    }
                    // The data entry is rewritten to JSON and parsed again to obtain a typed
                    // PrescriptionCenter.
                    PrescriptionCenter prescriptionCenter = JSON.parseObject(JSONObject.toJSONString(map.get("data")), PrescriptionCenter.class);

                    if (Objects.isNull(prescriptionCenter)) {
                        logger.error("格式化处方单推送处方中心更新-解析推送的数据为null");
                        return;
                    }
                    // A non-string orderCode throws ClassCastException here, and the resend runs
                    // with orderCode still null.
                    orderCode = (String) map.get("orderCode");
                    SoOrderRxPO soOrderRx = mapper.get(new Q().eq("orderCode", orderCode));

                    // A record not found by orderCode ends handling without a resend.
                    if (Objects.isNull(soOrderRx)) {
                        logger.error("处方单推送处方中心更新-未查询到处方信息，orderCode：{}", prescriptionCenter.getPrescriptionNo());
                        return;
                    }

                    // Exceptions inside this call are caught and resent there, so the catch below
                    // covers only parsing, the cast and the lookup.
                    pushPrescriptionCenter(prescriptionCenter, soOrderRx, map);

                } catch (Exception e) {
                    orderRxPushCfzxUpdate(orderCode, map);
                    OdyExceptionFactory.log(e);
                    logger.error("处方单推送处方中心更新-消费失败", e);
                }
            }
        });
        consumer.start();
    }


    /**
     * Sends the update and only logs on code 200; every exception, including the one thrown for a
     * bad code, leads to a resend from the catch.
     */
    private void pushPrescriptionCenter(PrescriptionCenter prescriptionCenter, SoOrderRxPO soOrderRx, Map<String, Object> map) {
        try {
            String requestData = JSON.toJSONString(prescriptionCenter);
            logger.info("处方单推送到处方中心更新，订单号：{} 入参：{}", soOrderRx.getOrderCode(), requestData);

            // 获取接口返回结果
            Result result = cfzxFeginService.updatePrescription(prescriptionCenter);

            logger.info("处方单推送到处方中心更新，订单号：{} 出参：{}", soOrderRx.getOrderCode(), result);

            // A null code is treated like a non-200 one, and the thrown exception adds a second
            // error row in the catch.
            if (result.getCode() == null || result.getCode() != 200) {
                logger.error("处方单推送到处方中心更新-处方中心接口返回失败,订单号：{}", soOrderRx.getOrderCode());
                soErrorService.addSoErrorData(soOrderRx.getOrderCode(), null, "处方单推送到处方中心更新接口-处方中心返回失败");
                throw new RuntimeException(result.getMessage());
            }
            logger.info("处方单推送到处方中心更新-推送成功！订单：{}", soOrderRx.getOrderCode());
        } catch (Exception e) {
            e.printStackTrace();
            // Resent before the error row is written, so a failing addSoErrorData in the catch
            // does not block the retry.
            orderRxPushCfzxUpdate(soOrderRx.getOrderCode(), map);
            soErrorService.addSoErrorData(soOrderRx.getOrderCode(), null, "处方单推送到处方中心更新-推送处方中心异常：" + e.getMessage());
            logger.error("处方单推送到处方中心更新，订单号：{} 异常：", soOrderRx.getOrderCode(), e);
        }
    }

    /**
     * Resends the message with pushNum increased by one (a missing pushNum counts as 0). For
     * example, 10 becomes 11 and sets delayTimeLevel 18. At 16 nothing is sent. Send exceptions
     * are only logged, which ends the retries.
     */
    public void orderRxPushCfzxUpdate(String orderCode, Map<String, Object> map) {
        try {
            if(Objects.isNull(map)){
                logger.error("处方单推送到处方中心更新-数据为null：{},补偿终止", map);
                return;
            }

            // Assumes fastjson parsed pushNum as an Integer; any other type throws into the catch,
            // and nothing is sent.
            Integer pushNum = (Integer)map.get("pushNum");
            logger.error("处方单推送到处方中心更新-补偿次数：{}", pushNum);

            if (pushNum != null){
                //10次-15补偿5次
                if (pushNum >= 10 && pushNum <= 15){
                    map.put("delayTimeLevel",18);
                }
                //补偿次数大于15次：
                if (pushNum >15){
                    logger.error("处方单推送到处方中心更新-补偿次数大于15次：{},补偿终止", map);
                    return;
                }
            }

            pushNum = pushNum == null ? 1 : pushNum + 1;
            map.put("pushNum",pushNum);
            // The map keeps data and orderCode, so the resent message passes the key check in
            // onMessage.
            orderRxPushCfzxUpdateProducer.sendMessage(map, ProtocolType.JSON);
        } catch (Exception e) {
            logger.error("处方单推送到处方中心更新-补偿mq失败，订单号：{} 异常：", orderCode, e);
        }
    }


    @Override
    public void destroy() {
        // Stops the consumer started in afterPropertiesSet when the bean is destroyed.
        consumer.close();
    }
}
