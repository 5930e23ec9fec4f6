package com.jvt.ext;

/**
 * Thrown when a plot cannot be drawn.
 */
public class PlotException extends Exception {

    public PlotException(String message) {
        super(message);
    }
}
