package com.calvatro.soa;

import lombok.Data;

/**
 * Stand-in for the maker's SOA output wrapper: the data a service answered.
 */
@Data
public class OutputDTO<T> {

    private T data;

    public static <T> OutputDTO<T> ok(T data) {
        OutputDTO<T> out = new OutputDTO<>();
        out.setData(data);
        return out;
    }
}
