package com.calvatro.oms.backend.util;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stand-in for the OMS stream helpers.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** The field of each element, in order. */
    public static <T, R> List<R> collectionToFieldList(Collection<T> collection, Function<T, R> field) {
        return collection.stream().map(field).collect(Collectors.toList());
    }
}
