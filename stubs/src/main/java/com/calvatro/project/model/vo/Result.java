package com.calvatro.project.model.vo;

/**
 * Stand-in for the maker's framework: the answer of an HTTP endpoint, code "0" when it went well.
 */
public class Result {

    public static final Result OK = new Result("0", "success");

    private final String code;
    private final String message;

    public Result(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
