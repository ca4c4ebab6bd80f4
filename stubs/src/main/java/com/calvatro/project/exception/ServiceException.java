package com.calvatro.project.exception;

/**
 * Stand-in for the maker's framework: an unchecked service error.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
