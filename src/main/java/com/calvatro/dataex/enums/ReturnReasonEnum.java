/*
 * Maps return-reason codes to their text descriptions. getByCode resolves a code string to its
 * constant and falls back to the 1106 entry.
 */
package com.calvatro.dataex.enums;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;

/**
 * 美团申请退单原因
 */
public enum ReturnReasonEnum {

    RETURN_REASON_1106("1106", "其它"),
    RETURN_REASON_10002("10002", "计划有变，我不想要了"),
    RETURN_REASON_10003("10003", "买错了/买多了"),
    RETURN_REASON_10004("10004", "收货信息填写有误"),
    RETURN_REASON_10005("10005", "忘记使用优惠券"),
    RETURN_REASON_10006("10006", "忘记备注信息"),
    RETURN_REASON_10007("10007", "配送太慢不想要了"),
    RETURN_REASON_10008("10008", "运费问题"),
    RETURN_REASON_10009("10009", "其他原因");

    private String code;
    private String reason;

    public String getCode() {
        return code;
    }

    /**
     * The setters change the single shared constant, so a new code here changes what getByCode
     * matches for every caller.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    ReturnReasonEnum(String code, String desc) {
        this.code = code;
        this.reason = desc;
    }

    /**
     * Blank input (null, empty or whitespace) and any unmatched code both give RETURN_REASON_1106,
     * so null is never returned. For example, "10003" gives RETURN_REASON_10003 and "999" gives
     * RETURN_REASON_1106.
     */
    public static ReturnReasonEnum getByCode(String code) {
        if (StringUtils.isBlank(code)) {
            return RETURN_REASON_1106;
        }
        return EnumSet.allOf(ReturnReasonEnum.class)
                .stream()
                .filter(reasonEnum -> code.equals(reasonEnum.getCode()))
                .findFirst().orElse(RETURN_REASON_1106);
    }

}
