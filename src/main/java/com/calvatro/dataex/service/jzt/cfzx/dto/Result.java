package com.calvatro.dataex.service.jzt.cfzx.dto;

import lombok.Data;

/**
 * The prescription centre's answer: code (200 success), message and data.
 */
@Data
public class Result {

    private Integer code;
    private String message;
    private Object data;

    /** A failed answer with the error code of an internal failure and the message given. */
    public static Result failure(String message) {
        // Only code and message are set; data stays null on a failure.
        Result result = new Result();
        // Integer.valueOf accepts either an int or a numeric string and throws on a non-numeric
        // one.
        result.setCode(Integer.valueOf(BaseErrorCode.INTERNAL_SERVER_ERROR.code()));
        result.setMessage(message);
        return result;
    }
}
