package com.calvatro.oms.backend.common.enums;

/**
 * Stand-in for the OMS outcomes of a parsed prescription file or row.
 */
public enum PrescParseResultEnum {

    PRESCPARSERESULT_SUCC("同步处方中心成功"),
    PRESCPARSERESULT_ORDERNOTFOUND("订单不存在"),
    PRESCPARSERESULT_UPLOADCFZXERROR("同步处方中心失败");

    private final String desc;

    PrescParseResultEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
