package com.jvt.applets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import solrenex.ptolemy.plot.PlotBox;

/**
 * A small table, a window in external-application mode holding it, and ways to drive the
 * modal dialogs from another thread.
 */
public class Fixture {

    /** Rows s1..s6; b is empty in the last row. */
    public static final String TABLE = "<?xml version=\"1.0\"?>\n<VOTABLE><RESOURCE>"
        + "<COOSYS ID=\"J2000\" system=\"eq_FK5\"/><TABLE>"
        + "<FIELD name=\"id\" datatype=\"char\" arraysize=\"*\" ucd=\"meta.id;meta.main\"/>"
        + "<FIELD name=\"a\" datatype=\"double\" unit=\"mag\"/><FIELD name=\"b\" datatype=\"double\"/>"
        + "<FIELD name=\"c\" datatype=\"int\"/><FIELD name=\"Eb\" datatype=\"float\"/>"
        + "<FIELD name=\"eb\" datatype=\"float\"/><FIELD name=\"note\" datatype=\"char\" arraysize=\"*\"/>"
        + "<DATA><TABLEDATA>"
        + "<TR><TD>s1</TD><TD>1</TD><TD>2</TD><TD>5</TD><TD>0.5</TD><TD>0.25</TD><TD>x</TD></TR>"
        + "<TR><TD>s2</TD><TD>2</TD><TD>1</TD><TD>3</TD><TD>0.5</TD><TD>0.25</TD><TD>y</TD></TR>"
        + "<TR><TD>s3</TD><TD>3</TD><TD>4</TD><TD>8</TD><TD>1</TD><TD>0.5</TD><TD>z</TD></TR>"
        + "<TR><TD>s4</TD><TD>4</TD><TD>3</TD><TD>1</TD><TD>1</TD><TD>0.5</TD><TD>x</TD></TR>"
        + "<TR><TD>s5</TD><TD>5</TD><TD>5</TD><TD>2</TD><TD>2</TD><TD>1</TD><TD>y</TD></TR>"
        + "<TR><TD>s6</TD><TD>10</TD><TD></TD><TD>4</TD><TD>2</TD><TD>1</TD><TD>z</TD></TR>"
        + "</TABLEDATA></DATA></TABLE></RESOURCE></VOTABLE>\n";

    public static File tableFile() throws Exception {
        File f = File.createTempFile("table", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(TABLE);
        w.close();
        return f;
    }

    /** A window in external-application mode with the table loaded, X = a and Y = b. */
    public static PlotVOApplet window() throws Exception {
        PlotVOApplet pva = PlotVOApplet.openWindow(true);
        pva.loadVOTable(tableFile());
        return pva;
    }

    public static void choose(PlotVOApplet pva, String x, String y, String filter, boolean logX) {
        ((PlotButtons)find(pva, PlotButtons.class, null)).select(x, y, filter, logX, false, 0);
    }

    public static PlotBox plot(PlotVOApplet pva) {
        return (PlotBox)find(pva, PlotBox.class, null);
    }

    /** The menu item of that label, in any menu. */
    public static AbstractButton menuItem(PlotVOApplet pva, String label) {
        for (int i = 0; i < pva.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = pva.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++)
                if (menu.getItem(j) != null && label.equals(menu.getItem(j).getText()))
                    return menu.getItem(j);
        }
        return null;
    }

    /** The first component of that class (and text, for a button) under the container. */
    public static Component find(Container c, Class type, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
                return child;
            if (child instanceof Container) {
                Component found = find((Container)child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Waits for the showing window of that title. */
    public static Window waitForWindow(String title) throws Exception {
        for (int n = 0; n < 200; n++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                String t = windows[i] instanceof java.awt.Dialog ? ((java.awt.Dialog)windows[i]).getTitle()
                    : windows[i] instanceof java.awt.Frame ? ((java.awt.Frame)windows[i]).getTitle() : null;
                if (windows[i].isShowing() && t != null && t.trim().equals(title))
                    return windows[i];
            }
            Thread.sleep(50);
        }
        throw new Exception("No window " + title);
    }

    /** Presses the button of that text in the window. */
    public static void press(Window w, String text) throws Exception {
        click((AbstractButton)find(w, AbstractButton.class, text));
    }

    /**
     * Clicks on the event thread and waits until it is done, or until a modal dialog it
     * opened is showing.
     */
    public static void click(final AbstractButton b) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** A private field of the object. */
    public static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Runs the driver on another thread; check() waits for it and rethrows its failure. */
    public static Driven drive(Driver driver) {
        Driven d = new Driven(driver);
        d.start();
        return d;
    }

    public static class Driven extends Thread {
        private Driver _driver;
        private Throwable _failure;

        Driven(Driver driver) {
            _driver = driver;
        }

        public void run() {
            try {
                _driver.run();
            } catch (Throwable e) {
                _failure = e;
                // Let the blocked test go on to report the failure.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof java.awt.Dialog)
                        windows[i].dispose();
            }
        }

        public void check() throws Throwable {
            join();
            if (_failure != null)
                throw _failure;
        }
    }

    public interface Driver {
        void run() throws Exception;
    }
}
