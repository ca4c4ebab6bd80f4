/*
 * Lists consumer topic codes, each with a readable name, which ConsumerUtil pairs with a producer
 * topic to create and cache a consumer. Some codes are identical to codes in MqProduceTopicEnum.
 */
package com.calvatro.dataex.mq.common;

/**
 * 消费者topic枚举
 */
public enum MqConsumerTopicEnum {
    MP_INFORM_CREATE_MQ("mpInformCreateMq", "店铺商品新建-消费者"),
    ORDER_RETURN_SEND_JD_MQ("orderReturnSendJdMq","订单售后发送京东仓-消费者"),
    /**
     * 下单正向流程异常信息
     */
    ODY_TO_DATAEX_SO_ERROR_INFO("oms_to_dataex_so_error_info","下单正向流程异常信息"),
    /**
     * 处方单推送处方中心
     */
    OMS_TO_DATAEX_PUSH_CFZX_SAVE("oms_to_dataex_push_cfzx_save","处方单推送处方中心保存"),
    /**
     * 处方单推送处方中心
     */
    OMS_TO_DATAEX_PUSH_CFZX_UPDATE("oms_to_dataex_push_cfzx_update","处方单推送处方中心更新"),
    /**
     * 包裹表更新揽收，送达，签收时间
     */
    OMS_TO_DATAEX_NODE_TIME_UPDATE("oms_to_dataex_node_time_update","包裹表更新揽收，送达，签收时间")
    ;
    private String code;
    /**
     * name has no getter in this enum, so only code is visible to callers.
     */
    private String name;

    MqConsumerTopicEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
