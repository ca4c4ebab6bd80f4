package com.calvatro.dataex.interfaces;

/**
 * A partner interface refused or failed a call: the partner's code and the message.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 4781365312405093841L;

    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
