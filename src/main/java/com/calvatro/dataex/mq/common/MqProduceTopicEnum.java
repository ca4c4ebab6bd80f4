/*
 * Lists producer topics; ConsumerUtil uses each code as the subscribed topic destination and as
 * the first half of its cache key. Several codes are the same strings as those in
 * MqConsumerTopicEnum.
 */
package com.calvatro.dataex.mq.common;

/**
 * 发送多mq topic生成者枚举
 */
public enum MqProduceTopicEnum {
    SEARCH_CACHE_UPDATE_PRO_MQ("search_cache_update", "更新搜索服务-生产者"),
    ORDER_RETURN_STATUS_CHANGE("return_status_change","售后发送mq"),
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
     * As in the consumer enum, name has no getter, so only code is read.
     */
    private String name;

    MqProduceTopicEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
