/*
 * Maps each payment channel to the integer stored in payment_channel.
 */
package com.calvatro.dataex.enums;

/**
 * 支付渠道（支付流水的 payment_channel）
 */
public enum PaymentEnum {

    /** 支付宝 */
    PAYMENT_CHANNEL_ALIPAY(1),
    /** 微信 */
    PAYMENT_CHANNEL_WECHAT(2),
    /** 现金 */
    PAYMENT_CHANNEL_CASH(3);

    /**
     * Stored value: 1 Alipay, 2 WeChat, 3 cash.
     */
    private final Integer code;

    PaymentEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
