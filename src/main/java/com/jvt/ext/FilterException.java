package com.jvt.ext;

/**
 * Thrown to an external application when a data subset cannot be created.
 */
public class FilterException extends Exception {

    public FilterException(String message) {
        super(message);
    }
}
