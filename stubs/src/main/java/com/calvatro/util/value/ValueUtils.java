package com.calvatro.util.value;

import org.springframework.core.convert.support.DefaultConversionService;

/**
 * Stand-in for the maker's value helpers: a value converted to the type asked (text, numbers);
 * null stays null.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    public static <T> T convert(Object value, Class<T> type) {
        return value == null ? null : DefaultConversionService.getSharedInstance().convert(value, type);
    }
}
