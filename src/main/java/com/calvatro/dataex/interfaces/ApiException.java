package com.calvatro.dataex.interfaces;

/**
 * A partner interface refused or failed a call; the message tells what it answered.
 */
public class ApiException extends Exception {
    /**
     * A fixed serial id keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = 4781365312405093841L;

    public ApiException(String code, String message) {
        super(message);
    }
}
