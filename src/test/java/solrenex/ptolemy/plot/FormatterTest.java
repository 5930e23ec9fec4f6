/*
 * Checks that cancelling the advanced plot and histogram formatters restores the marker styles and
 * colors they held when built. Changes can reach the plot through the formatter's combos or
 * directly through setColor, and cancel must undo both. The formatters work on static tables
 * shared by every plot, so backUp and restore snapshot and put them back, and one test cannot leak
 * styles or colors into another.
 */
package solrenex.ptolemy.plot;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Container;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Cancel in the formatters puts back the marker styles and colors.
 */
public class FormatterTest {
    private Color[] _colors;

    private int[] _styles;

    @Before
    public void backUp() {
        // clone copies the static tables before any test edits them.
        _colors = PlotBox._colors.clone();
        _styles = Plot._markerStyles.clone();
    }

    @After
    public void restore() {
        // Copying back into the existing arrays, rather than assigning new ones, keeps every
        // reference to the shared tables pointing at the restored values.
        System.arraycopy(_colors, 0, PlotBox._colors, 0, _colors.length);
        System.arraycopy(_styles, 0, Plot._markerStyles, 0, _styles.length);
    }

    @Test
    public void plotCancelRestoresStylesAndColors() {
        final Plot plot = new Plot();
        plot.setMarksStyle("various");
        plot.addPoint(0, 1.0, 2.0, "a", false);
        plot.addPoint(1, 2.0, 3.0, "b", false);
        plot.addLegend(0, "first");
        plot.addLegend(1, "second");
        plot.setMarkerStyle(0, 3);
        plot.setMarkerStyle(1, 6);
        final Vector colors = plot.getLegendColors();

        // The formatter takes its snapshot when built. So it is created after styles 3 and 6 are
        // set and before anything else changes.
        final AdvancedPlotFormatter formatter = new AdvancedPlotFormatter(plot);
        // the center panel holds: label, dataset combo, label, style combo, label, color button
        final Container center = (Container) formatter.getComponent(0);
        ((JComboBox) center.getComponent(1)).setSelectedIndex(1);
        ((JComboBox) center.getComponent(3)).setSelectedIndex(9);
        plot.setColor(1, Color.pink);
        // Choosing dataset 1 and combo index 9 sets dataset 1's style to 9 at once, before any
        // cancel.
        assertEquals(Arrays.asList(3, 9), plot.getLegendStyles());

        formatter.cancel();
        assertEquals(Arrays.asList(3, 6), plot.getLegendStyles());
        assertEquals(colors, plot.getLegendColors());
    }

    @Test
    public void histogramCancelRestoresColors() {
        final Histogram histogram = new Histogram();
        histogram.addPoint(0, 1.0);
        histogram.addPoint(1, 2.0);
        histogram.addLegend(0, "first");
        histogram.addLegend(1, "second");
        final Vector colors = histogram.getLegendColors();

        // The formatter is built before setColor, so pink comes after its snapshot and cancel must
        // undo it.
        final AdvancedHistogramFormatter formatter = new AdvancedHistogramFormatter(histogram);
        histogram.setColor(0, Color.pink);
        assertEquals(Color.pink, histogram.getLegendColors().get(0));

        formatter.cancel();
        assertEquals(colors, histogram.getLegendColors());
    }
}
