package com.calvatro.oms.backend.core.base;

/**
 * Stand-in for the OMS controller base: the checks of the request's values.
 */
public abstract class BaseController {

    /** A value the request must carry: refused when missing. */
    protected void notNull(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("a required value is missing");
        }
    }
}
