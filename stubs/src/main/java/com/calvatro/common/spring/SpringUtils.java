package com.calvatro.common.spring;

import com.calvatro.util.spring.SpringApplicationContext;

/**
 * Stand-in for the maker's framework: beans of the running program by name (the same context
 * SpringApplicationContext holds).
 */
public final class SpringUtils {

    private SpringUtils() {
    }

    public static Object getBean(String name) {
        return SpringApplicationContext.getBean(name);
    }
}
