package com.sankuai.meituan.waimai.opensdk.exception;

/**
 * Stand-in for the Meituan open platform SDK: the platform refused the call (its error code and
 * message).
 */
public class ApiOpException extends Exception {

    private final int code;

    public ApiOpException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
