/*
 * Tests three plot dialogs against a live fixture window: table rows selected become plot points
 * selected, the blinker restores what it drew over, and the error-bar dialog defaults to the Eb
 * and eb columns and applies them. Private fields are reached by reflection. Each test has a
 * one-minute timeout, so a dialog left open fails the test instead of hanging it.
 */
package solrenex.ptolemy.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jvt.applets.Fixture;
import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DataDialogsTest {

    @Test(timeout = 60000)
    public void selectedRowsAreSelectedOnThePlot() throws Throwable {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        PlotDataDisplayDialog dialog = new PlotDataDisplayDialog(null, pva,
            (PlotButtons)Fixture.find(pva, PlotButtons.class, null));
        JTable table = (JTable)Fixture.field(dialog, "_dataTable");
        // Selection is changed on the event thread and waited for, so the press below sees rows 1
        // and 4 (s2 and s5).
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(1, 1);
            table.addRowSelectionInterval(4, 4);
        });
        Fixture.press(dialog, "Select Points On Plot");
        assertEquals(Arrays.asList(Integer.valueOf(1), Integer.valueOf(4)), pva.getSelectedPointsIndex());
        Vector points = ((Plot)Fixture.plot(pva)).getPoints(0);
        for (int i = 0; i < points.size(); i++)
            assertEquals(i == 1 || i == 4, ((PlotPoint)points.get(i)).selected);

        Fixture.press(dialog, "Show selected");
        // After Show selected the table holds only the two selected rows.
        JTable shown = (JTable)Fixture.field(dialog, "_dataTable");
        assertEquals(2, shown.getRowCount());
        assertEquals("5", shown.getValueAt(1, 0));
        dialog.dispose();
    }

    @Test(timeout = 60000)
    public void blinkErasesItsRectangle() throws Exception {
        BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 30, 30);
        Blinker blinker = new Blinker(g, 5, 5, 10, 10);
        blinker.blink();
        // Waiting 300 ms lets the blinker thread draw, so the rectangle's corner pixel is off
        // white; it is white again once the thread has ended.
        Thread.sleep(300);
        assertTrue(image.getRGB(5, 5) != Color.white.getRGB());
        blinker.thread.join();
        assertEquals(Color.white.getRGB(), image.getRGB(5, 5));
        // The graphics draws plainly again.
        g.setColor(Color.black);
        g.fillRect(0, 0, 1, 1);
        assertEquals(Color.black.getRGB(), image.getRGB(0, 0));
    }

    @Test(timeout = 60000)
    public void errorBarsAreDrawnFromTheChosenColumns() throws Throwable {
        PlotVOApplet pva = Fixture.window();
        pva.drawPlot(false, true);
        final Object[] seen = new Object[2];
        // The dialog's constructor blocks while the dialog is modal. So a driver thread finds it
        // by title, records the chosen columns, ticks show error bars and presses Apply; check()
        // joins that thread and rethrows any failure.
        Fixture.Driven d = Fixture.drive(() -> {
            Window w = Fixture.waitForWindow("Specify the Error Bars for the Plot");
            seen[0] = ((JComboBox)Fixture.field(w, "_cmbErrorUpper")).getSelectedItem();
            seen[1] = ((JComboBox)Fixture.field(w, "_cmbErrorLower")).getSelectedItem();
            Fixture.click((JCheckBox)Fixture.field(w, "_showErrorBars"));
            Fixture.press(w, "Apply");
        });
        new PlotErrorBarsDialogBox(null, pva, (PlotButtons)Fixture.find(pva, PlotButtons.class, null));
        d.check();
        assertEquals("Eb", seen[0]);
        assertEquals("eb", seen[1]);
        // Point 2 is s3, with b = 4, Eb = 1 and eb = 0.5, so the bars reach 4 + 1 = 5 and 4 - 0.5
        // = 3.5.
        PlotPoint p = (PlotPoint)((Plot)Fixture.plot(pva)).getPoints(0).get(2);
        assertTrue(p.errorBar);
        assertEquals(5.0, p.yHighEB, 1e-9);
        assertEquals(3.5, p.yLowEB, 1e-9);
    }
}
