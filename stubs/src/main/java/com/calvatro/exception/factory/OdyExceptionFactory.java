package com.calvatro.exception.factory;

import com.calvatro.exception.BusinessException;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's exception factory: business errors by code, the message being the code
 * and its arguments, and the error log.
 */
public final class OdyExceptionFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(OdyExceptionFactory.class);

    private OdyExceptionFactory() {
    }

    public static BusinessException businessException(String code, Object... args) {
        return businessException(null, code, args);
    }

    public static BusinessException businessException(Throwable cause, String code, Object... args) {
        String message = args.length == 0 ? code
                : code + ": " + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", "));
        return new BusinessException(code, message, cause);
    }

    public static void log(Throwable e) {
        LOGGER.error(e.getMessage(), e);
    }
}
