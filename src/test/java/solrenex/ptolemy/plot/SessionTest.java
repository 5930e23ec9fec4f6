/*
 * Checks that PlotBoxProperties survives Java serialization with its marks, ranges, plot infos,
 * filter flags and points. It also checks that a window session written by saveSession and read by
 * openSession rebuilds the plot, the derived column and the filter. Each test starts a session
 * with setPlotBoxProperties, then adds plot infos, filter data or points, and then compares a copy
 * made by roundTrip.
 */
package solrenex.ptolemy.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jvt.applets.Fixture;
import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class SessionTest {

    private static PlotBoxProperties roundTrip(PlotBoxProperties p) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(p);
        // The object goes through ObjectOutputStream into a byte array and back. The returned copy
        // therefore shares no objects with p.
        return (PlotBoxProperties)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void propertiesSurviveSerialization() throws Exception {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        PlotBoxProperties p = new PlotBoxProperties();
        p.setPlotBoxProperties(pva, Fixture.plot(pva), (PlotButtons)Fixture.find(pva, PlotButtons.class, null));
        p.addPlotInfo(0);
        p.addFilterData("f", new boolean[] { true, false });
        PlotBoxProperties q = roundTrip(p);
        assertEquals("various", q.getMarks());
        assertArrayEquals(Fixture.plot(pva).getXRange(), q.getXRange(), 0);
        // Plot info 0 records the Y column of the drawn dataset, which for the fixture's default
        // plot is b.
        assertEquals("b", q.getPlotInfo(0).getSelectedYColName());
        assertArrayEquals(new boolean[] { true, false }, q.getFilterData("f").getFilterData());
        // No points have been added yet, so the copy holds null for dataset 0 rather than an empty
        // array.
        assertNull(q.getPlotData(0));

        p.addPlotData(0, new Double[] { 1.0, null });
        // A null entry survives serialization as null, next to the number.
        assertArrayEquals(new Double[] { 1.0, null }, roundTrip(p).getPlotData(0).getData());

        // Read back without points, it still takes them.
        q.addPlotData(0, new Double[] { 2.0 });
        assertArrayEquals(new Double[] { 2.0 }, q.getPlotData(0).getData());
        // A new session drops the points of the earlier one.
        PlotButtons buttons = (PlotButtons)Fixture.find(pva, PlotButtons.class, null);
        p.setPlotBoxProperties(pva, Fixture.plot(pva), buttons);
        p.addPlotData(0, new Double[] { 3.0 });
        assertArrayEquals(new Double[] { 3.0 }, p.getPlotData(0).getData());
    }

    @Test
    public void plotInfoSurvivesSerialization() throws Exception {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        PlotButtons buttons = (PlotButtons)Fixture.find(pva, PlotButtons.class, null);
        PlotBoxProperties p = new PlotBoxProperties();
        p.setPlotBoxProperties(pva, Fixture.plot(pva), buttons);
        p.addPlotInfo(0);
        p.addPlotInfo(1);
        p.getPlotInfo(1).setCooSysIndex(1);
        p.getPlotInfo(1).addCatalogueIndex(2);
        PlotBoxProperties q = roundTrip(p);
        assertEquals(1, q.getPlotInfo(1).getCooSysIndex());
        assertEquals(2, q.getPlotInfo(1).getCatalogueIndex());
        // getDataset gives back the index that was passed to addPlotInfo.
        assertEquals(1, q.getPlotInfo(1).getDataset());
        // Plotting dataset 1 again replaces its info.
        q.setPlotBoxProperties(pva, Fixture.plot(pva), buttons);
        q.addPlotInfo(1);
        // Only infos 0 and 1 remain. setPlotBoxProperties kept them, and adding 1 again replaced
        // its entry instead of making a third.
        assertEquals(2, q.getPlotInfoSize());
    }

    @Test
    public void sessionOpensAgainOnTheTable() throws Exception {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        PlotFilterDialog.addFilter(pva, "low", "$1 < 4");
        PlotTransformerDialog.addColumn(pva, "twice", "", "$1*2");
        Fixture.menuItem(pva, "Overlay plots").setSelected(true);
        // Overlay is on, so this draw adds dataset 1 alongside the first plot. The legend checked
        // below reads Y vs X, with the filter in brackets.
        Fixture.choose(pva, "a", "twice", "low", false);
        pva.drawPlot(false, true);
        PlotBox plot = Fixture.plot(pva);
        plot.setXRange(0.5, 3.5);
        plot.setColor(1, Color.pink);
        File file = File.createTempFile("session", ".ser");
        file.deleteOnExit();
        pva.saveSession(file);
        // Changing the color after saving shows that the restored pink comes from the file, not
        // from the live plot.
        plot.setColor(1, Color.green);

        PlotVOApplet again = Fixture.window();
        again.openSession(file);
        Plot restored = (Plot)Fixture.plot(again);
        // Both legend lists go through toArray, so they compare by content whatever collection
        // type getLegendStrings returns.
        assertEquals(Arrays.asList(plot.getLegendStrings().toArray()), Arrays.asList(restored.getLegendStrings().toArray()));
        assertEquals("twice vs a [low]", restored.getLegend(1));
        // Only the rows that pass low are plotted, and there are three of them.
        assertEquals(3, restored.getPoints(1).size());
        assertArrayEquals(new double[] { 0.5, 3.5 }, restored.getXRange(), 0);
        assertEquals(Color.pink, restored.getLegendColors().get(1));
        assertEquals("low", again.getFilterNames()[1]);
        // The derived column is rebuilt in the sixth position, where it was first added.
        assertEquals(5, again.getColumnIndex("twice"));
    }
}
