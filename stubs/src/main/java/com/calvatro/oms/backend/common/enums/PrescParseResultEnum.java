package com.calvatro.oms.backend.common.enums;

/**
 * Stand-in for the OMS outcomes of a parsed prescription file or row.
 */
public enum PrescParseResultEnum {

    PRESCPARSERESULT_SUCC(1, "同步处方中心成功"),
    PRESCPARSERESULT_ORDERNOTFOUND(2, "订单不存在"),
    PRESCPARSERESULT_UPLOADCFZXERROR(3, "同步处方中心失败");

    private final Integer code;
    private final String desc;

    PrescParseResultEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
