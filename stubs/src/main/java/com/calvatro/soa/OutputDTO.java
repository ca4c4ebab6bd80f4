package com.calvatro.soa;

import lombok.Data;

/**
 * Stand-in for the maker's SOA output wrapper: code "0" and the data, or an error code and message.
 */
@Data
public class OutputDTO<T> {

    private String code;
    private String errorMessage;
    private T data;

    public static <T> OutputDTO<T> ok(T data) {
        OutputDTO<T> out = new OutputDTO<>();
        out.setCode("0");
        out.setData(data);
        return out;
    }
}
