package com.jvt.ext;

/**
 * Thrown to an external application when a virtual column cannot be created.
 */
public class ColumnException extends Exception {

    public ColumnException(String message) {
        super(message);
    }
}
