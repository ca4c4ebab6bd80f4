/*
 * Enumerates the base status codes, each pairing a string code with a Chinese message, and maps a
 * code string back to its constant by a linear scan over all values.
 */
package com.calvatro.dataex.service.jzt.cfzx.dto;

/**
 * @description: 基础的状态码枚举
 */
public enum BaseErrorCode implements IErrorCode {

    /*** 系统执行成功 */
    SUCCESS("200", "操作成功"),
    /*** 业务异常，通常指的是执行业务逻辑时发生的异常 */
    INTERNAL_BUSSINESS_ERROR("201", "业务异常"),
    /*** 通常是执行系统程序时发生的异常*/
    INTERNAL_SERVER_ERROR("500", "服务器内部错误"),
    /*** 远程服务调用失败 */
    INTER_REMOTE_ERROR("600", "服务内部调用错误"),
    /*** 系统错误，这个错误码，兜底用，一般预示着代码有bug***/
    SYSTEM_ERROR("900", "系统错误");

    private final String code;
    private final String message;

    private BaseErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String code() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * Compares each constant's code with equals, so a null or unknown argument falls through to
     * INTERNAL_SERVER_ERROR; for example "600" returns INTER_REMOTE_ERROR while "404" returns
     * INTERNAL_SERVER_ERROR.
     */
    public static IErrorCode getByCode(String errorCode) {
        IErrorCode[] values = BaseErrorCode.values();
        for (IErrorCode errorCodeItem : values) {
            if (errorCodeItem.code().equals(errorCode)) {
                return errorCodeItem;
            }
        }
        return BaseErrorCode.INTERNAL_SERVER_ERROR;
    }
}
