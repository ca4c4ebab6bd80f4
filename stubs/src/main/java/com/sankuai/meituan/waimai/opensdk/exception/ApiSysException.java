package com.sankuai.meituan.waimai.opensdk.exception;

/**
 * Stand-in for the Meituan open platform SDK: the call could not be made or answered (missing
 * system parameters, network, an answer that is no JSON).
 */
public class ApiSysException extends Exception {

    public enum ExceptionEnum {
        SYSTEM_PARAM_MISSING(1001, "app_id or secret missing"),
        NETWORK_ERROR(1002, "platform not reachable"),
        ANSWER_ERROR(1003, "platform answer unreadable");

        private final int code;
        private final String msg;

        ExceptionEnum(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    private final ExceptionEnum exceptionEnum;

    public ApiSysException(ExceptionEnum exceptionEnum, Throwable cause) {
        super(exceptionEnum.getMsg(), cause);
        this.exceptionEnum = exceptionEnum;
    }

    public ExceptionEnum getExceptionEnum() {
        return exceptionEnum;
    }
}
