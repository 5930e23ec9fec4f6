/*
 * Checks the static entry points of the column and filter dialogs against a fixture window.
 * addColumn must append a computed column after the fixture's five columns and register its name.
 * addFilter must store one boolean per row, and the filter must then work when plotting. Each
 * refused input must raise an exception with an exact message and leave the column and filter
 * counts unchanged. The shared error helper drives either dialog, so both validation paths are
 * checked the same way.
 */
package solrenex.ptolemy.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jvt.applets.Fixture;
import com.jvt.applets.PlotVOApplet;
import com.jvt.votable.PlotColumn;

import org.junit.Test;

public class ExpressionDialogsTest {

    @Test
    public void addColumnComputesEachRow() throws Exception {
        PlotVOApplet pva = Fixture.window();
        assertTrue(PlotTransformerDialog.addColumn(pva, "twice", "mag", "$1*2+$3"));
        // Index 5 is the first slot past the fixture's five columns, a count that addColumnErrors
        // confirms, so a successful add appends rather than inserts.
        PlotColumn pc = pva.getPlotData().getPlotColumn(5);
        assertEquals("twice", pc.getName());
        assertEquals("$1*2+$3", pc.getExpression());
        assertArrayEquals(new Double[] { 7.0, 7.0, 14.0, 9.0, 12.0, 24.0 }, pc.getData());
        assertEquals("twice", pva.getColumnNames()[5]);
        // The return value is not checked here. The call must still complete even though the sixth
        // row comes out null.
        PlotTransformerDialog.addColumn(pva, "bneg", "", "-$2 / 2");
        assertEquals(Double.valueOf(-1.0), pva.getPlotData().getPlotColumn(6).getData(0));
        assertNull(pva.getPlotData().getPlotColumn(6).getData(5));
    }

    /** A column, or with filter true a data subset, that must be refused with the message. */
    private static void error(PlotVOApplet pva, boolean filter, String name, String expr, String message) {
        try {
            if (filter)
                PlotFilterDialog.addFilter(pva, name, expr);
            else
                PlotTransformerDialog.addColumn(pva, name, "", expr);
            // fail throws AssertionError, which is an Error and not an Exception, so the catch
            // below does not swallow it. An input that is wrongly accepted fails the test under
            // its own name.
            fail(name);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void addColumnErrors() throws Exception {
        // openWindow(true) gives a window with no table loaded, so the no-data check is reached
        // before any name check.
        error(PlotVOApplet.openWindow(true), false, "x", "$1", "No Data loaded in SolreNex");
        PlotVOApplet pva = Fixture.window();
        // A name made of a single space counts as no name.
        error(pva, false, " ", "$1", "No Column name. Please enter a column name.");
        error(pva, false, "a", "$1", "Column name already exists. Please enter another name.");
        // The name is sixteen characters long, one more than the limit the message states.
        error(pva, false, "sixteen_chars_xx", "$1",
            "Column name is too large. Please enter a name less than 15 characters.");
        error(pva, false, "x", " ", "No expression entered. Please enter an expression.");
        // $9 refers to a column past the five that are loaded.
        error(pva, false, "x", "$9 + 1", "Invalid column number : $9. Please check the expression.");
        error(pva, false, "x", "$1 +* 2",
            "Exception while parsing expression. Please check that the expression is correct.");
        // None of the refused inputs added a column, so the count is still the fixture's five.
        assertEquals(5, pva.getNumOfColumns());
    }

    @Test
    public void addFilterFlagsEachRow() throws Exception {
        PlotVOApplet pva = Fixture.window();
        assertTrue(PlotFilterDialog.addFilter(pva, "bright", "$1 < 4 && $2 > 1"));
        assertArrayEquals(new boolean[] { true, false, true, false, false, false },
            pva.getPlotData().getPlotFilter(0).getData());
        // Filter names run one ahead of the filter store: filter 0 is listed at name index 1.
        assertEquals("bright", pva.getFilterNames()[1]);

        Fixture.choose(pva, "a", "b", "bright", false);
        pva.drawPlot(false, true);
        // Only the two rows that bright flags true are drawn.
        assertEquals(2, ((Plot)Fixture.plot(pva)).getPoints(0).size());
    }

    @Test
    public void addFilterErrors() throws Exception {
        // The filter dialog's no-data message ends with a period, unlike the column dialog's, so
        // each text is checked exactly.
        error(PlotVOApplet.openWindow(true), true, "x", "$1 > 0", "No Data loaded in SolreNex.");
        PlotVOApplet pva = Fixture.window();
        PlotFilterDialog.addFilter(pva, "low", "$1 < 3");
        error(pva, true, "", "$1 > 0", "No filter name. Please enter a filter name.");
        error(pva, true, "low", "$1 > 0", "Filter name already exists. Please enter another name.");
        // None is refused as a filter name even though no filter of that name was added.
        error(pva, true, "None", "$1 > 0", "Please enter another filter name.");
        error(pva, true, "sixteen_chars_xx", "$1 > 0",
            "Filter name is too large. Please enter a name less than 15 characters.");
        error(pva, true, "x", "", "No expression entered. Please enter an expression.");
        error(pva, true, "x", "$12 > 0", "Invalid column number : $12. Please check the expression.");
        error(pva, true, "x", "$1 >",
            "Exception while parsing expression. Please check that the expression is correct.");
        // Only low, which was added before the refusals, is stored.
        assertEquals(1, pva.getPlotData().getNumOfFilters());
    }
}
