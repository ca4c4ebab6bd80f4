package com.calvatro.soa;

import lombok.Data;

/**
 * Stand-in for the maker's SOA input wrapper.
 */
@Data
public class InputDTO<T> {

    private T data;
}
