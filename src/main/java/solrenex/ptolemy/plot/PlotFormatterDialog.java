package solrenex.ptolemy.plot;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Opens the marker style and color formatter of a plot (or the color formatter of a histogram)
 * in a modal OK/Cancel dialog.
 */
public class PlotFormatterDialog {

    /**
     * Show the formatter for the plot; anything but OK undoes its changes.
     * 
     * @param parent
     *            the component the dialog is placed over (may be null).
     * @param plot
     *            the plot to format.
     * @return true when closed with OK.
     */
    public static boolean open(Component parent, PlotBox plot) {
        if (plot instanceof Plot) {
            final AdvancedPlotFormatter formatter = new AdvancedPlotFormatter((Plot) plot);
            final boolean ok = _show(parent, formatter);
            if (!ok) {
                formatter.cancel();
            }
            return ok;
        }
        final AdvancedHistogramFormatter formatter = new AdvancedHistogramFormatter(plot);
        final boolean ok = _show(parent, formatter);
        if (!ok) {
            formatter.cancel();
        }
        return ok;
    }

    private static boolean _show(Component parent, Component formatter) {
        return JOptionPane.showConfirmDialog(parent, formatter, "Format Plot",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }
}
