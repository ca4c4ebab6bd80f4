/*
 * Maps numeric business error codes to enum constants, each with a description, and findByCode
 * resolves a code to its constant.
 */
package com.sankuai.meituan.peisong.opensdk.constants;

/**
 * 业务异常码枚举
 */
public enum BusinessExceptionCode {

    /**
     * Every constant shares the same description, so only the code tells them apart.
     */
    BusinessExceptionCode1001(1001, "参数错误"),

    BusinessExceptionCode2001(2001, "参数错误"),

    BusinessExceptionCode3001(3001, "参数错误"),

    BusinessExceptionCode4001(4001, "参数错误"),

    BusinessExceptionCode5001(5001, "参数错误"),

    BusinessExceptionCode6001(6001, "参数错误");

    private int code;
    private String description;

    private BusinessExceptionCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * find by code, if not find, return null;
     */
    public static BusinessExceptionCode findByCode(int code) {
        // Linear scan over values(); since the codes are distinct, at most one constant can match.
        for(BusinessExceptionCode type : BusinessExceptionCode.values()) {
            if(type.getCode() == code) {
                return type;
            }
        }
        return null;
    }


    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
