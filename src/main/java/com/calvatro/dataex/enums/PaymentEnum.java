package com.calvatro.dataex.enums;

/**
 * 支付渠道（支付流水的 payment_channel）
 */
public enum PaymentEnum {

    PAYMENT_CHANNEL_ALIPAY(1, "支付宝"),
    PAYMENT_CHANNEL_WECHAT(2, "微信"),
    PAYMENT_CHANNEL_CASH(3, "现金");

    private final int code;
    private final String name;

    PaymentEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
