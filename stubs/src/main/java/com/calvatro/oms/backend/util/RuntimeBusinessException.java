package com.calvatro.oms.backend.util;

/**
 * Stand-in for the OMS business error.
 */
public class RuntimeBusinessException extends RuntimeException {

    public RuntimeBusinessException(String message) {
        super(message);
    }
}
