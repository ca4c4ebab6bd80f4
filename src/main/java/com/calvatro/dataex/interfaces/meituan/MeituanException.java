/*
 * Turns an integer error code into a string and puts a fixed failure text before the message, then
 * passes both to ApiException.
 */
package com.calvatro.dataex.interfaces.meituan;

import com.calvatro.dataex.interfaces.ApiException;

/**
 * 美团对接异常类
 */
public class MeituanException extends ApiException {
    private static final long serialVersionUID = -3077111178195484998L;

    public MeituanException(int code, String message) {
        super(code + "", "调用美团接口失败：" + message);
    }
}
