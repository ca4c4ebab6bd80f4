/*
 * Consumes queued requests to save a prescription at the prescription center, then records the
 * result on the stored order record. The listener built in afterPropertiesSet parses each message
 * into a map and looks up the record by orderCode. It then hands the payload to
 * pushPrescriptionCenter, which calls the remote save and, on code 200, marks the record pushed
 * and stores the returned jztClaimNo. An exception on either path calls orderRxPushCfzxSave, which
 * republishes the same map through orderRxPushCfzxSaveProducer with a higher pushNum, until the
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
import com.calvatro.project.support.base.db.UF;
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
 * 处方单推送处方中心
 *
 */
@Component
public class OrderRxPushCfzxSaveMqConsumer implements InitializingBean, DisposableBean {

    /**
     * Created in afterPropertiesSet and closed in destroy.
     */
    private Consumer consumer;

    private final Logger logger = LoggerFactory.getLogger(OrderRxPushCfzxSaveMqConsumer.class);

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private Switcher switcher;

    @Resource
    private CfzxFeginService cfzxFeginService;

    @Resource
    private SoOrderRxMapper mapper;

    /**
     * Used only by orderRxPushCfzxSave to republish a failed message.
     */
    @Resource(name = "orderRxPushCfzxSaveProducer")
    private Producer orderRxPushCfzxSaveProducer;

    @Override
    public void afterPropertiesSet() {
        consumer = ConsumerUtil.getConsumer(MqProduceTopicEnum.OMS_TO_DATAEX_PUSH_CFZX_SAVE, MqConsumerTopicEnum.OMS_TO_DATAEX_PUSH_CFZX_SAVE);

        consumer.setListener(new MessageListener() {
            public void onMessage(Message message) {
                // With eclpSwitch off, the message is dropped with no push and no resend.
                if (!switcher.getBoolean("eclpSwitch")) {
                    return;
                }
                if (StringUtils.isBlank(message.getContent())) {
                    return;
                }
                if (logger.isInfoEnabled()) {
                    logger.info("处方单推送处方中心保存消费开始 : " + JsonUtils.objectToJsonString(message.getContent()));
                }

                // Declared before the try so the catch can hand them to the resend; if parsing
                // throws, map is still the empty HashMap, which the resend turns into a message
                // holding only pushNum 1.
                String orderCode = null;
                Map<String,Object> map = new HashMap<>();
                try {
                    // Content that parses to JSON null leaves map null, so containsKey throws and
                    // the resend stops at its null check.
                    map = JSON.parseObject(message.getContent(), new TypeReference<Map<String, Object>>() {});
                    // A message missing any of the three keys is logged and dropped without a
                    // resend, so a resent message lacking data goes no further.
                    if(!map.containsKey("data") || !map.containsKey("pushNum") || !map.containsKey("orderCode")){
                        logger.error("格式化处方单推送处方中心保存未获取到推送数据");
                        return;
                    }

                    // The data value is serialized and parsed again to turn the generic map entry
                    // into a PrescriptionCenter.
                    PrescriptionCenter prescriptionCenter = JSON.parseObject(JSONObject.toJSONString(map.get("data")), PrescriptionCenter.class);

                    if (Objects.isNull(prescriptionCenter)) {
                        logger.error("格式化处方单推送处方中心保存数据为null");
                        return;
                    }
                    // A non-string orderCode makes this cast throw, and the catch then resends
                    // with orderCode still null.
                    orderCode = (String) map.get("orderCode");
                    SoOrderRxPO soOrderRx = mapper.get(new Q().eq("orderCode", orderCode));

                    // A missing record is logged and dropped, unlike a thrown exception, which
                    // triggers a resend.
                    if (Objects.isNull(soOrderRx)) {
                        logger.error("处方单推送处方中心保存-未查询到处方信息，orderCode：{}", orderCode);
                        return;
                    }

                    // pushPrescriptionCenter catches its own exceptions and resends itself, so the
                    // catch below sees only parsing, cast and lookup failures.
                    pushPrescriptionCenter(prescriptionCenter, soOrderRx, map);

                } catch (Exception e) {
                    orderRxPushCfzxSave(orderCode, map);

                    OdyExceptionFactory.log(e);
                    logger.error("处方单推送处方中心保存消费失败", e);
                }

            }
        });
        consumer.start();
    }


    /**
     * Calls the remote save and, on code 200, sets pushCfzxStatus 1 and prescriptionId on the row
     * with soOrderRx's id; any exception goes to the catch.
     */
    private void pushPrescriptionCenter(PrescriptionCenter prescriptionCenter, SoOrderRxPO soOrderRx, Map<String,Object> map) {
        try {
            String requestData = JSON.toJSONString(prescriptionCenter);
            logger.info("处方单推送到处方中心保存，订单号：{} 入参：{}", soOrderRx.getOrderCode(), requestData);

            // 获取接口返回结果
            Result result = cfzxFeginService.savePrescription(prescriptionCenter);

            logger.info("处方单推送到处方中心保存，订单号：{} 出参：{}", soOrderRx.getOrderCode(), result);

            // A null code counts as failure; the error row added here is followed by a second one
            // in the catch, where the thrown exception lands.
            if (result.getCode() == null || result.getCode() != 200) {
                logger.error("处方单推送到处方中心保存接口返回失败,订单号：{}", soOrderRx.getOrderCode());
                soErrorService.addSoErrorData(soOrderRx.getOrderCode(), null, "处方单推送到处方中心保存接口返回失败");
                throw new RuntimeException(result.getMessage());
            }

            // The data is round-tripped through JSON to read it as a JSONObject whatever its
            // deserialized type; null data gives null here, and non-object data throws into the
            // catch.
            JSONObject data = JSONObject.parseObject(JSON.toJSONString(result.getData()));

            String prescriptionId = null;
            // prescriptionId stays null when the data or its jztClaimNo is absent, and null is then
            // written to the record.
            if(data != null && data.containsKey("jztClaimNo")){
                prescriptionId = data.getString("jztClaimNo");
            }

            // 处理返回值
            mapper.updateField(new UF("pushCfzxStatus",1,"prescriptionId",prescriptionId).eq("id",soOrderRx.getId()));

        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the record update after a successful remote save also reaches this
            // resend, so the save is called again.
            orderRxPushCfzxSave(soOrderRx.getOrderCode(), map);
            soErrorService.addSoErrorData(soOrderRx.getOrderCode(), null, "处方单推送到处方中心保存，异常：" + e.getMessage());
            logger.error("处方单推送到处方中心保存，订单号：{} 异常：", soOrderRx.getOrderCode(), e);
        }
    }

    /**
     * Resends the message with pushNum increased by one (a missing pushNum counts as 0). For
     * example, 12 becomes 13 and sets delayTimeLevel 18. At 16 the resend stops. Exceptions are
     * only logged, so a failed send ends the retries.
     */
    public void orderRxPushCfzxSave(String orderCode, Map<String, Object> map) {
        try {
            if(Objects.isNull(map)){
                 logger.error("处方单推送到处方中心保存-数据为null：{},补偿终止", map);
                 return;
            }
            Integer pushNum = (Integer)map.get("pushNum");
            logger.error("处方单推送到处方中心保存-补偿次数：{}", pushNum);
            if (pushNum != null){
                //10次-15补偿5次
                if (pushNum >= 10 && pushNum <= 15){
                    map.put("delayTimeLevel",18);
                }
                //补偿次数大于15次：
                if (pushNum >15){
                    logger.error("处方单推送到处方中心保存-补偿次数大于15次：{},补偿终止", map);
                    return;
                }
            }
            pushNum = pushNum == null ? 1 : pushNum + 1;
            map.put("pushNum",pushNum);
            // The whole map, data and orderCode included, goes out again, so the next message
            // still has the keys onMessage requires.
            orderRxPushCfzxSaveProducer.sendMessage(map, ProtocolType.JSON);
        } catch (Exception e) {
            logger.error("处方单推送到处方中心保存补偿mq失败，订单号：{} 异常：", orderCode, e);
        }
    }

    @Override
    public void destroy() {
        // Stops the consumer started in afterPropertiesSet when the bean is destroyed.
        consumer.close();
    }
}
