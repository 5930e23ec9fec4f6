package com.jvt.utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.text.DecimalFormat;

/**
 * Small static helpers shared by the dialogs.
 */
public class JVTUtil {

    /** Gives the component its own font in plain style. */
    public static void usePlainFont(Component c) {
        Font f = c.getFont();
        if (f != null)
            c.setFont(f.deriveFont(Font.PLAIN));
    }

    public static void showWaitCursor(Component c) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void showDefaultCursor(Component c) {
        c.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Formats with the regular form, or with the scientific one when the magnitude is
     * very large (1e6 or more) or very small (below 1e-3, zero aside).
     */
    public static String applyProperFormat(double value, DecimalFormat regular, DecimalFormat sci) {
        double abs = Math.abs(value);
        if (Double.isNaN(value) || Double.isInfinite(value))
            return Double.toString(value);
        if (abs != 0.0 && (abs < 1e-3 || abs >= 1e6))
            return sci.format(value);
        return regular.format(value);
    }

    /**
     * Writes the value as its VOTable datatype gives it: whole numbers (the integer
     * codes of PlotColumn) without a fraction, the others as they are.
     */
    public static String getInOriginalFormat(Double value, int datatypeCode) {
        if (value == null)
            return "";
        if (datatypeCode >= 1 && datatypeCode <= 4)
            return Long.toString(Math.round(value.doubleValue()));
        return value.toString();
    }
}
