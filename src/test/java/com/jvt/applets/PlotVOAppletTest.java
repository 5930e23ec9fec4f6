/*
 * Drives a plot window in external-application mode over the six-row fixture table. The tests
 * cover drawing the chosen columns with the log, overlay and histogram options, duplicate column
 * names and highlighting by object ID, and the error each menu shows. Each error check closes its
 * modal message with OK, so the next menu click is not blocked.
 */
package com.jvt.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jvt.ext.ColumnException;

import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.junit.Test;

import solrenex.ptolemy.plot.Histogram;
import solrenex.ptolemy.plot.Plot;
import solrenex.ptolemy.plot.PlotPoint;
import solrenex.ptolemy.plot.PlotTransformerDialog;

public class PlotVOAppletTest {

    /**
     * Renders data set ds as "id(x,y) " pairs with x rounded to three decimals, so log values
     * compare as text: log10(2) = 0.30103 becomes 301.03, rounds to 301 and prints as 0.301.
     */
    private static String points(Plot plot, int ds) {
        Vector v = plot.getPoints(ds);
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            PlotPoint p = (PlotPoint)v.get(i);
            s.append(p.objectID + "(" + Math.round(p.x * 1000) / 1000.0 + "," + p.y + ") ");
        }
        return s.toString();
    }

    @Test
    public void drawsTheChosenColumns() throws Exception {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        Plot plot = (Plot)Fixture.plot(pva);
        // s6 has no b, so it is left out.
        assertEquals("s1(1.0,2.0) s2(2.0,1.0) s3(3.0,4.0) s4(4.0,3.0) s5(5.0,5.0) ", points(plot, 0));

        // With log X the x values become log10(a): a = 1 gives 0.0 and a = 10 gives 1.0. s6 comes
        // back because column c, unlike b, has a value in every row.
        Fixture.choose(pva, "a", "c", "None", true);
        pva.drawPlot(false, true);
        assertEquals("s1(0.0,5.0) s2(0.301,3.0) s3(0.477,8.0) s4(0.602,1.0) s5(0.699,2.0) s6(1.0,4.0) ",
            points(plot, 0));
        assertEquals(1, plot.getNumDataSets());

        // Overlay keeps the first plot and adds b vs a as data set 1, again with five points since
        // s6 lacks b.
        Fixture.menuItem(pva, "Overlay plots").setSelected(true);
        Fixture.choose(pva, "a", "b", "None", false);
        pva.drawPlot(false, true);
        assertEquals(2, pva.getNumPlots());
        assertEquals("b vs a", plot.getLegend(1));
        assertEquals(5, plot.getPoints(1).size());

        Fixture.menuItem(pva, "Histogram").setSelected(true);
        pva.drawPlot(false, true);
        assertTrue(Fixture.plot(pva) instanceof Histogram);
    }

    @Test
    public void externalApplicationGetsExceptionsAndHighlights() throws Exception {
        PlotVOApplet pva = Fixture.window();
        try {
            PlotTransformerDialog.addColumn(pva, "b", "", "$1");
            fail();
        } catch (ColumnException e) {
            assertEquals("Column name already exists. Please enter another name.", e.getMessage());
        }
        pva.drawPlot(false, true);
        // The IDs are given as s4 then s2, yet the highlighted indexes come back as 1, 3, in row
        // order.
        pva.addToSelectedPoints(new String[] { "s4", "s2" }, true);
        assertEquals(Arrays.asList(Integer.valueOf(1), Integer.valueOf(3)), pva.getHighlightedPointsIndex());
        Vector v = ((Plot)Fixture.plot(pva)).getPoints(0);
        for (int i = 0; i < v.size(); i++)
            assertEquals(i == 1 || i == 3, ((PlotPoint)v.get(i)).highlighted);
    }

    /** Clicks the menu item and returns the message of the error it shows. */
    private static String error(PlotVOApplet pva, String item) throws Exception {
        // The click returns once the modal error dialog is up; waitForWindow then polls for it at
        // most 200 times, 50 ms apart.
        Fixture.click(Fixture.menuItem(pva, item));
        Window w = Fixture.waitForWindow("Error");
        String message = (String)((JOptionPane)Fixture.find(w, JOptionPane.class, null)).getMessage();
        Fixture.press(w, "OK");
        return message;
    }

    @Test
    public void menusNeedATableAndAPlot() throws Exception {
        PlotVOApplet pva = PlotVOApplet.openWindow(true);
        assertEquals("There is no VOTable loaded.", error(pva, "Create new virtual columns"));
        assertEquals("There is no VOTable loaded.", error(pva, "Create new data subsets"));
        // Loading a table without drawing leaves no plot, so Format... still reports an error.
        pva.loadVOTable(Fixture.tableFile());
        assertEquals("There is no plot to format.", error(pva, "Format..."));
    }
}
