package com.calvatro.common.utils.object;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the maker's object helper.
 */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    /** Null, a blank text, or an empty collection, map or array. */
    public static boolean isBlank(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }
}
