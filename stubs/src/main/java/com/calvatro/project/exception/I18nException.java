package com.calvatro.project.exception;

/**
 * Stand-in for the maker's framework: an error whose message is a code of the message catalogue
 * (an enum constant's name) or a text.
 */
public class I18nException extends RuntimeException {

    public I18nException(Enum<?> code) {
        super(code.name());
    }

    public I18nException(String message) {
        super(message);
    }
}
