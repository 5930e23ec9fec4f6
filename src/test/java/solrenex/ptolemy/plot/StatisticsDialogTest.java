/*
 * Drives the statistics dialog through a block of steps and checks the figures it shows for each
 * scope. The scopes are the plotted rows, the entire table, the selected points under a filter,
 * and a histogram's plot range; the box plot window is checked too. Each test registers its steps
 * with Fixture.drive, then opens the dialog, then calls check. The steps find the window by its
 * title, read the result fields and press Close. Results pass out through a seen array because a
 * lambda cannot assign local variables.
 */
package solrenex.ptolemy.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cern.colt.list.DoubleArrayList;

import com.jvt.applets.Fixture;
import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import solrenex.ptolemy.gui.Query;

public class StatisticsDialogTest {

    private static void open(PlotVOApplet pva) {
        // Building the dialog is enough to open it: no show call follows, and the driven steps
        // find the window by title.
        new PlotStatisticsDialog(Fixture.plot(pva), null, pva,
            (PlotButtons)Fixture.find(pva, PlotButtons.class, null));
    }

    /**
     * The timeout fails the test instead of letting it hang if the window never appears or never
     * closes.
     */
    @Test(timeout = 60000)
    public void showsTheFiguresOfTheChosenScope() throws Throwable {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        final String[] seen = new String[8];
        Fixture.Driven d = Fixture.drive(() -> {
            Window w = Fixture.waitForWindow("Plot Statistics");
            Query basic = (Query)Fixture.field(w, "_resultBasic");
            Query advanced = (Query)Fixture.field(w, "_resultAdv");
            // Only plot data: the rows with both X and Y.
            seen[0] = basic.getStringValue("obsrv");
            Fixture.press(w, "Entire Data");
            ((JComboBox)Fixture.field(w, "_zCol")).setSelectedItem("c");
            Fixture.press(w, "Calculate");
            seen[1] = basic.getStringValue("obsrv");
            seen[2] = basic.getStringValue("mean") + " " + basic.getStringValue("var") + " "
                + basic.getStringValue("skew");
            seen[3] = ((JTextField)Fixture.field(w, "_meanTxt")).getText();
            seen[4] = advanced.getStringValue("cor") + " " + advanced.getStringValue("signi") + " "
                + advanced.getStringValue("prob");
            seen[5] = advanced.getStringValue("rnk");
            seen[6] = advanced.getStringValue("par");
            Fixture.press(w, "Close");
        });
        open(pva);
        // check comes after open, and only then are the strings in seen compared.
        d.check();
        assertEquals("5", seen[0]);
        // Entire Data counts six rows against five for the plotted scope, so one row lacks X or Y.
        assertEquals("6", seen[1]);
        assertEquals("4.167 10.167 0.8", seen[2]);
        assertEquals("3", seen[3]);
        // 2.309 equals 0.8·√3/0.6, the t value of a correlation of 0.8 over five pairs.
        assertEquals("0.8 2.309 0.104", seen[4]);
        assertEquals("0.8", seen[5]);
        assertEquals("0.93", seen[6]);
    }

    /** Calculates the mean of X in the "Only Selected Point Data" scope, with that X and filter. */
    private static String selectedMean(PlotVOApplet pva, String x, String filter) throws Throwable {
        final String[] seen = new String[1];
        Fixture.Driven d = Fixture.drive(() -> {
            Window w = Fixture.waitForWindow("Plot Statistics");
            ((JComboBox)Fixture.field(w, "_xCol")).setSelectedItem(x);
            ((JComboBox)Fixture.field(w, "_filterCol")).setSelectedItem(filter);
            Fixture.press(w, "Only Selected Point Data");
            Fixture.press(w, "Calculate");
            seen[0] = ((Query)Fixture.field(w, "_resultBasic")).getStringValue("mean");
            Fixture.press(w, "Close");
        });
        open(pva);
        d.check();
        return seen[0];
    }

    @Test(timeout = 60000)
    public void selectedPointsScope() throws Throwable {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        PlotFilterDialog.addFilter(pva, "low", "$1 < 4");
        pva.addToSelectedPoints(new String[] { "s2", "s5" }, false);
        // Of the selected rows, only s2 passes the filter.
        assertEquals("2", selectedMean(pva, "a", "low"));

        // A histogram marks no points: the scope takes the plot range of the chosen column.
        Fixture.menuItem(pva, "Histogram").setSelected(true);
        pva.drawPlot(false, true);
        // 3.833 is the mean of c over the histogram's plot range, with no filter.
        assertEquals("3.833", selectedMean(pva, "c", "None"));
    }

    @Test(timeout = 60000)
    public void boxPlotShowsQuartilesAndPutsColoursBack() throws Throwable {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        // The colors are copied before the dialog opens, because the box plot changes the shared
        // static color table while it is open.
        final Color[] before = (Color[])PlotBox._colors.clone();
        final Object[] seen = new Object[2];
        Fixture.Driven d = Fixture.drive(() -> {
            Window w = Fixture.waitForWindow("Plot Statistics");
            Fixture.press(w, "Entire Data");
            Fixture.press(w, "Box Plot");
            Window box = Fixture.waitForWindow("Box Plot");
            seen[0] = ((DoubleArrayList)Fixture.field(box, "_boxPlotValuesList")).elements();
            seen[1] = PlotBox._colors[0];
            Fixture.press(box, "Close");
            Fixture.press(w, "Close");
        });
        open(pva);
        d.check();
        // The first three values rise 2.25, 3.5, 4.75 as the quartiles, and the last two are the
        // low and high ends, 1 and 10.
        assertArrayEquals(new double[] { 2.25, 3.5, 4.75, 1, 10 }, (double[])seen[0], 1e-9);
        assertEquals(Color.blue, seen[1]);
        // After both windows close, every color is back to its value from before.
        assertArrayEquals(before, PlotBox._colors);
    }
}
