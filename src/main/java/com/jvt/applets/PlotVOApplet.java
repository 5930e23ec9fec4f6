/*
 * Loads a VOTable into a PlotData, offers its columns and subsets through PlotButtons and draws
 * the chosen pair into a Plot, or into a Histogram when the Histogram item is ticked. Every menu
 * command except Open VOTable needs a loaded table; the dialogs it opens get this window and the
 * buttons, and write changes back through setPlotData. drawPlot counts the datasets in _numPlots
 * and records each one in a PlotBoxProperties, which saveSession serialises with the legend
 * colours and openSession reads back to rebuild missing columns and subsets and redraw each
 * dataset in order. Selected and highlighted points are held as table row indexes and matched to
 * plotted points through their object IDs.
 */
package com.jvt.applets;

import com.jvt.ext.PlotException;
import com.jvt.votable.DataDisplayColumn;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import solrenex.ptolemy.plot.Histogram;
import solrenex.ptolemy.plot.Plot;
import solrenex.ptolemy.plot.PlotASCIIFormatDisplayDialog;
import solrenex.ptolemy.plot.PlotBox;
import solrenex.ptolemy.plot.PlotBoxProperties;
import solrenex.ptolemy.plot.PlotDataDisplayDialog;
import solrenex.ptolemy.plot.PlotErrorBarsDialogBox;
import solrenex.ptolemy.plot.PlotFilterDialog;
import solrenex.ptolemy.plot.PlotFilterData;
import solrenex.ptolemy.plot.PlotFormatterDialog;
import solrenex.ptolemy.plot.PlotInfo;
import solrenex.ptolemy.plot.PlotPoint;
import solrenex.ptolemy.plot.PlotPoints;
import solrenex.ptolemy.plot.PlotStatisticsDialog;
import solrenex.ptolemy.plot.PlotTransformerDialog;
import solrenex.ptolemy.plot.PlotVotableDisplayDialog;

/**
 * The main window: the menus, the plot of the loaded VOTable and the PlotButtons under it.
 */
public class PlotVOApplet extends JApplet {

    /**
     * Null until a table is loaded; most public methods test it before touching columns or rows.
     */
    private PlotData _plotData = null;
    private PlotButtons _buttons;
    private PlotBox _plot;
    /**
     * Null from each load until the first dataset is drawn; Format and Save session refuse while
     * it is null.
     */
    private PlotBoxProperties _properties = null;
    /**
     * Count of datasets on the current plot; 0 makes the next drawPlot clear the plot and start at
     * dataset 0.
     */
    private int _numPlots = 0;
    /**
     * The loaded file's name, used as the plot title.
     */
    private String _tableName = "";
    /**
     * Table row indexes, not positions within a dataset, because filtered and skipped rows make
     * the two differ.
     */
    private ArrayList _selectedPointsIndex = new ArrayList();
    private ArrayList _highlightedPointsIndex = new ArrayList();
    private boolean _externalApplication;
    private boolean _webApp = true;
    /**
     * Shared by every file chooser, so each dialog opens where the previous one was left.
     */
    private File _currentDirectory = new File(System.getProperty("user.dir"));

    private JCheckBoxMenuItem _overlay = new JCheckBoxMenuItem("Overlay plots");
    private JCheckBoxMenuItem _histogram = new JCheckBoxMenuItem("Histogram");
    private JCheckBoxMenuItem _grid = new JCheckBoxMenuItem("Grid", true);
    private JCheckBoxMenuItem _useColor = new JCheckBoxMenuItem("Use Color", true);
    /**
     * Kept in fields so the setShow... methods can enable or disable them.
     */
    private JMenuItem _showData;
    private JMenuItem _showASCIIData;
    private JMenuItem _showVOTable;

    public PlotVOApplet() {
        this(false);
    }

    /**
     * @param externalApplication true when another program creates and drives this window:
     * the dialogs' static calls then throw instead of showing messages.
     */
    public PlotVOApplet(boolean externalApplication) {
        _externalApplication = externalApplication;
        // Starts as a scatter plot; drawPlot swaps in a Histogram component when the Histogram
        // item asks for one.
        _plot = _newPlot();
        _buttons = new PlotButtons(this);
        getContentPane().add(_plot, BorderLayout.CENTER);
        getContentPane().add(_buttons, BorderLayout.SOUTH);

        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        _item(file, "Open VOTable...", "open");
        _item(file, "Open session...", "openSession");
        _item(file, "Save session...", "saveSession");
        bar.add(file);

        JMenu view = new JMenu("View");
        view.add(_overlay);
        view.add(_histogram);
        view.add(_grid);
        view.add(_useColor);
        // Grid and colour take effect at once without redrawing the data; Overlay and Histogram
        // have no listener and only act on the next drawPlot.
        ActionListener look = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _plot.setGrid(_grid.isSelected());
                _plot.setColor(_useColor.isSelected());
                _plot.repaint();
            }
        };
        _grid.addActionListener(look);
        _useColor.addActionListener(look);
        _item(view, "Format...", "format");
        bar.add(view);

        JMenu tools = new JMenu("Tools");
        _item(tools, "Create new virtual columns", "columns");
        _item(tools, "Create new data subsets", "subsets");
        _item(tools, "Statistics", "statistics");
        _item(tools, "Error bars", "errorBars");
        tools.addSeparator();
        _showData = _item(tools, "Display data", "data");
        _showASCIIData = _item(tools, "Display data as CSV", "csv");
        _showVOTable = _item(tools, "Display data as VOTable", "votable");
        bar.add(tools);
        setJMenuBar(bar);
    }

    /**
     * Shows a new window in a frame of its own, as the desktop program or for an external
     * application.
     */
    public static PlotVOApplet openWindow(boolean externalApplication) {
        PlotVOApplet pva = new PlotVOApplet(externalApplication);
        // Set only here, so an applet created by a browser keeps the default true.
        pva._webApp = false;
        JFrame frame = new JFrame("VOTable Plot");
        // A window opened by another program only disposes its frame on close, so closing it does
        // not end that program's JVM; the desktop program exits.
        frame.setDefaultCloseOperation(externalApplication ? JFrame.DISPOSE_ON_CLOSE : JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(pva);
        frame.setSize(950, 700);
        frame.setVisible(true);
        return pva;
    }

    /** Starts the program; the optional argument is a VOTable file to load. */
    public static void main(String[] args) {
        PlotVOApplet pva = openWindow(false);
        if (args.length > 0) {
            try {
                pva.loadVOTable(new File(args[0]));
            } catch (Exception e) {
                // A failed load is shown as a dialog and leaves the window open with no table.
                pva._error(e.getMessage());
            }
        }
    }

    /**
     * Each item hands its command string to _menu; any exception, from a dialog or from a load,
     * becomes an error dialog with its message.
     */
    private JMenuItem _item(JMenu menu, String label, final String command) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    _menu(command);
                } catch (Exception ex) {
                    _error(ex.getMessage());
                }
            }
        });
        menu.add(item);
        return item;
    }

    private void _menu(String command) throws Exception {
        // The top-level window is passed to the dialogs as their parent.
        Frame frame = (Frame)SwingUtilities.getWindowAncestor(this);
        if (command.equals("open")) {
            File f = _choose(false, new VOTableFilter());
            if (f != null)
                loadVOTable(f);
        } else if (_plotData == null) {
            _error("There is no VOTable loaded.");
        } else if (command.equals("columns")) {
            new PlotTransformerDialog(frame, this);
        } else if (command.equals("subsets")) {
            new PlotFilterDialog(frame, this);
        } else if (command.equals("openSession")) {
            File f = _choose(false, null);
            if (f != null)
                openSession(f);
        } else if (command.equals("saveSession")) {
            File f = _choose(true, null);
            if (f != null)
                saveSession(f);
        } else if (command.equals("format")) {
            // _properties exists only after a dataset has been drawn since the last load.
            if (_properties == null)
                throw new Exception("There is no plot to format.");
            PlotFormatterDialog.open(this, _plot);
        } else if (command.equals("statistics")) {
            new PlotStatisticsDialog(_plot, frame, this, _buttons);
        } else if (command.equals("errorBars")) {
            new PlotErrorBarsDialogBox(frame, this, _buttons);
        } else if (command.equals("data")) {
            new PlotDataDisplayDialog(frame, this, _buttons);
        } else if (command.equals("csv")) {
            new PlotASCIIFormatDisplayDialog(frame, this, _buttons);
        } else if (command.equals("votable")) {
            new PlotVotableDisplayDialog(frame, this, _buttons);
        }
    }

    private File _choose(boolean save, javax.swing.filechooser.FileFilter filter) {
        JFileChooser chooser = new JFileChooser(_currentDirectory);
        // Added next to the chooser's accept-all filter, so other files can still be picked.
        if (filter != null)
            chooser.addChoosableFileFilter(filter);
        int rc = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        // Remembered even when the dialog is cancelled.
        _currentDirectory = chooser.getCurrentDirectory();
        // Null on cancel; every caller then does nothing.
        return rc == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void _error(String message) {
        JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Also called when drawPlot switches back from a histogram, so a new scatter plot gets the
     * same marker style.
     */
    private Plot _newPlot() {
        Plot plot = new Plot();
        // Each dataset draws its own marker, which the formatter can change.
        plot.setMarksStyle("various");
        return plot;
    }

    /** Reads a VOTable file and makes it the table of this window. */
    public void loadVOTable(File file) throws Exception {
        // Closed in the finally block whether or not parsing succeeds.
        InputStream in = new FileInputStream(file);
        PlotData pd;
        try {
            pd = PlotData.read(in);
        } catch (Exception e) {
            // Adds the file name to the parser's message for the error dialog.
            throw new Exception("Could not open " + file.getName() + " as a VOTable: " + e.getMessage());
        } finally {
            in.close();
        }
        // State is reset only after a successful read, so a file that fails to parse leaves the
        // previous table and plot as they were.
        _tableName = file.getName();
        _selectedPointsIndex.clear();
        _highlightedPointsIndex.clear();
        // Old session properties and dataset count describe the previous table, so they are
        // dropped with it.
        _properties = null;
        _numPlots = 0;
        _plot.clear();
        _plot.setTitle(_tableName);
        _plot.repaint();
        // filtersOnly false, because the columns and coordinate systems change with the table.
        setPlotData(pd, false);
    }

    public PlotData getPlotData() {
        return _plotData;
    }

    /** Takes the (changed) table and refreshes the combos; filtersOnly when only subsets were added. */
    public void setPlotData(PlotData pd, boolean filtersOnly) {
        _plotData = pd;
        _buttons.setPlotData(pd, filtersOnly);
    }

    public String[] getColumnNames() {
        // Empty when no table is loaded, since getNumOfColumns then returns 0.
        String[] names = new String[getNumOfColumns()];
        for (int i = 0; i < names.length; i++)
            names[i] = _plotData.getPlotColumn(i).getName();
        return names;
    }

    public int getNumOfColumns() {
        return _plotData == null ? 0 : _plotData.getNumOfPlotColumns();
    }

    /** The index of the named plot column, or -1. */
    public int getColumnIndex(String name) {
        // Returns the first match, so with duplicate names the lowest index wins.
        for (int i = 0; i < getNumOfColumns(); i++)
            if (_plotData.getPlotColumn(i).getName().equals(name))
                return i;
        return -1;
    }

    /** "None", then the names of the data subsets. */
    public String[] getFilterNames() {
        int n = _plotData == null ? 0 : _plotData.getNumOfFilters();
        // One slot more than there are subsets, e.g. subsets "bright" and "near" give {"None",
        // "bright", "near"}.
        String[] names = new String[n + 1];
        names[0] = "None";
        for (int i = 0; i < n; i++)
            names[i + 1] = _plotData.getPlotFilter(i).getName();
        return names;
    }

    /**
     * Null when no subset has the name; drawPlot then draws every row.
     */
    private PlotFilter _filter(String name) {
        for (int i = 0; i < _plotData.getNumOfFilters(); i++)
            if (_plotData.getPlotFilter(i).getName().equals(name))
                return _plotData.getPlotFilter(i);
        return null;
    }

    /** A value as plotted: log10 on a log axis; null when empty or not positive there. */
    private static Double _axisValue(Double value, boolean log) {
        // e.g. 100 on a log axis gives 2.0, while 0 or -5 give null and the row is skipped; off a
        // log axis the value passes unchanged, null included.
        if (value == null || !log)
            return value;
        return value.doubleValue() > 0 ? Double.valueOf(Math.log10(value.doubleValue())) : null;
    }

    /**
     * Draws the chosen columns through the chosen subset. Without overlay the plot starts
     * again with dataset 0; with overlay a new dataset is added, or with redraw the last one
     * is drawn again. fill rescales the axes to the data.
     */
    public void drawPlot(boolean redraw, boolean fill) throws PlotException {
        if (_plotData == null)
            throw new PlotException("There is no VOTable loaded.");
        // X is found by name but Y by its combo position; both are -1 when the combos are empty.
        int xi = getColumnIndex(_buttons.getSelectedXColumn());
        int yi = _buttons.getSelectedYIndex();
        if (xi < 0 || yi < 0)
            throw new PlotException("Choose the X and Y columns.");
        boolean histogram = isHistogram();
        // The component type must match the mode, because the loop below casts _plot to Histogram
        // or Plot.
        if ((_plot instanceof Histogram) != histogram) {
            getContentPane().remove(_plot);
            _plot = histogram ? (PlotBox)new Histogram() : _newPlot();
            getContentPane().add(_plot, BorderLayout.CENTER);
            // Lays out the new component in place of the removed one.
            validate();
            // The new component has no datasets, so drawing restarts at dataset 0.
            _numPlots = 0;
        }
        _plot.setGrid(_grid.isSelected());
        _plot.setColor(_useColor.isSelected());

        int ds;
        // e.g. with _numPlots 2 and overlay on, redraw gives ds 1, replacing the last dataset, and
        // otherwise ds 2; with overlay off or an empty plot, ds is 0 on a cleared plot.
        if (_numPlots == 0 || !toOverlay()) {
            _plot.clear();
            _numPlots = 0;
            ds = 0;
        } else if (redraw) {
            ds = _numPlots - 1;
            _plot.clearDataset(ds);
        } else {
            ds = _numPlots;
        }

        PlotColumn xc = _plotData.getPlotColumn(xi);
        PlotColumn yc = _plotData.getPlotColumn(yi);
        String filterName = _buttons.getSelectedFilter();
        PlotFilter filter = _filter(filterName);
        boolean logX = _buttons.isLogX();
        boolean logY = _buttons.isLogY();
        DataDisplayColumn ids = _objectIDs();
        for (int row = 0; row < _plotData.getNumOfRows(); row++) {
            if (filter != null && !filter.getData(row))
                continue;
            Double x = _axisValue(xc.getData(row), logX);
            // A histogram uses only the X value; rows whose X is empty or not positive on a log
            // axis are left out.
            if (histogram) {
                if (x != null)
                    ((Histogram)_plot).addPoint(ds, x.doubleValue());
                continue;
            }
            Double y = _axisValue(yc.getData(row), logY);
            // Rows missing either value are skipped, so a dataset can hold fewer points than the
            // table has rows.
            if (x == null || y == null)
                continue;
            Plot plot = (Plot)_plot;
            // The object ID is stored with the point so _markPoints can find it again.
            plot.addPoint(ds, x.doubleValue(), y.doubleValue(), ids.getData(row), false);
            if (yc.getShowErrorBar()) {
                Double upper = _plotData.getPlotColumn(yc.getUpperYErrorBarColumnIndex()).getData(row);
                Double lower = _plotData.getPlotColumn(yc.getLowerYErrorBarColumnIndex()).getData(row);
                // Errors are added to the raw Y value before the log is taken; e.g. Y 10 with
                // upper error 90 and lower error 5 on a log axis gives a bar from log10(5) to
                // log10(100) = 2. The raw value is present here because y was not null.
                double value = yc.getData(row).doubleValue();
                Double high = upper == null ? null : _axisValue(Double.valueOf(value + upper.doubleValue()), logY);
                Double low = lower == null ? null : _axisValue(Double.valueOf(value - lower.doubleValue()), logY);
                // A bar is drawn only when both ends exist and, on a log axis, are positive.
                if (high != null && low != null) {
                    Vector points = plot.getPoints(ds);
                    // addPoint appended the point, so it is the last of dataset ds.
                    PlotPoint p = (PlotPoint)points.get(points.size() - 1);
                    p.errorBar = true;
                    p.yHighEB = high.doubleValue();
                    p.yLowEB = low.doubleValue();
                }
            }
        }

        String xName = logX ? "log " + xc.getName() : xc.getName();
        String yName = logY ? "log " + yc.getName() : yc.getName();
        // e.g. "flux vs mag [bright]" for a scatter plot, or "mag" for a histogram.
        String legend = histogram ? xc.getName() : yc.getName() + " vs " + xc.getName();
        if (filter != null)
            legend += " [" + filterName + "]";
        _plot.addLegend(ds, legend);
        _plot.setTitle(_tableName);
        _plot.setXLabel(xName);
        _plot.setYLabel(histogram ? "Count" : yName);
        // Reapplies the selection flags to every dataset, the new one included.
        _markPoints();

        // The session keeps what each dataset was drawn from.
        if (ds == 0) {
            // A plot starting at dataset 0 replaces the old properties, which are filled from the
            // plot and the buttons as they are now.
            _properties = new PlotBoxProperties();
            _properties.setPlotBoxProperties(this, _plot, _buttons);
        }
        _properties.addPlotInfo(ds);
        // Keeps the whole column, not just the plotted rows, so openSession can rebuild a missing
        // column when the lengths match the row count.
        _properties.addPlotData(ds, (histogram ? xc : yc).getData());
        // User-made subsets are stored on every draw, so a session can rebuild any of them.
        for (int i = 0; i < _plotData.getNumOfFilters(); i++) {
            PlotFilter pf = _plotData.getPlotFilter(i);
            if (pf.isUserCreated())
                _properties.addFilterData(pf.getName(), pf.getData());
        }

        // max, so redrawing the last dataset does not raise the count.
        _numPlots = Math.max(_numPlots, ds + 1);
        // Without fill the current axis ranges are kept, which openSession relies on before
        // setting the saved ranges.
        if (fill)
            _plot.fillPlot();
        else
            _plot.repaint();
    }

    /** Writes the current plot's session: its properties, then its dataset colours. */
    public void saveSession(File file) throws Exception {
        if (_properties == null)
            throw new Exception("There is no plot to save.");
        // The properties are read again from the plot as it is now; that drops the points,
        // which are then given again.
        Double[][] points = new Double[_numPlots][];
        // Saved before setPlotBoxProperties re-reads the plot, then restored per dataset; a
        // dataset with no stored points stays without.
        for (int ds = 0; ds < _numPlots; ds++) {
            PlotPoints pp = _properties.getPlotData(ds);
            points[ds] = pp == null ? null : pp.getData();
        }
        _properties.setPlotBoxProperties(this, _plot, _buttons);
        for (int ds = 0; ds < _numPlots; ds++)
            if (points[ds] != null)
                _properties.addPlotData(ds, points[ds]);
        // The properties come first and the colours second, the order openSession reads them in;
        // the stream is closed in the finally block even when writing fails.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(_properties);
            out.writeObject(_plot.getLegendColors());
        } finally {
            out.close();
        }
    }

    /**
     * Draws again the plot of a saved session on the loaded table. Subsets and virtual columns
     * that the table lacks are made again from the saved values. Nothing changes when the
     * file is not a session of this table.
     */
    public void openSession(File file) throws Exception {
        if (_plotData == null)
            throw new Exception("There is no VOTable loaded.");
        PlotBoxProperties props;
        Vector colors;
        // Any read or cast failure, such as an unrelated file, is reported as "not a plot session"
        // before anything changes.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            props = (PlotBoxProperties)in.readObject();
            colors = (Vector)in.readObject();
        } catch (Exception e) {
            throw new Exception(file.getName() + " is not a plot session.");
        }

        // First check that every dataset can be drawn, then add what is missing.
        ArrayList columns = new ArrayList();
        // New columns and subsets wait here and join the table only after every dataset has passed
        // its checks, so a rejected session leaves the table unchanged.
        ArrayList filters = new ArrayList();
        for (int ds = 0; ds < props.getPlotInfoSize(); ds++) {
            PlotInfo info = props.getPlotInfo(ds);
            // A histogram draws its X column alone; a scatter plot needs its X column too.
            String drawn = props.isHistogram() ? info.getSelectedXColName() : info.getSelectedYColName();
            String other = info.getSelectedXColName();
            PlotPoints pp = props.getPlotData(ds);
            // The X column cannot be rebuilt from the session, unless it is itself the drawn
            // column, as in a histogram, which the next step may rebuild.
            if (getColumnIndex(other) < 0 && !drawn.equals(other))
                throw new Exception("The table has no column " + other + ".");
            if (getColumnIndex(drawn) < 0) {
                // Rebuilding needs exactly one saved value per table row; e.g. 500 saved values on
                // a 480-row table are rejected.
                if (pp == null || pp.getData().length != _plotData.getNumOfRows())
                    throw new Exception("The table has no column " + drawn + ".");
                PlotColumn pc = new PlotColumn();
                pc.setName(drawn);
                pc.setDatatype("double");
                pc.setUnit("");
                pc.setUserCreated(true);
                for (int row = 0; row < pp.getData().length; row++)
                    pc.addData(pp.getData()[row]);
                columns.add(pc);
            }
            String name = info.getSelectedFilterName();
            // A null name or "None" means the dataset used no subset.
            if (name != null && !"None".equals(name) && _filter(name) == null) {
                PlotFilterData fd = props.getFilterData(name);
                if (fd == null || fd.getFilterData().length != _plotData.getNumOfRows())
                    throw new Exception("The table has no data subset " + name + ".");
                PlotFilter pf = new PlotFilter();
                pf.setName(name);
                pf.setUserCreated(true);
                for (int row = 0; row < fd.getFilterData().length; row++)
                    pf.addData(Boolean.valueOf(fd.getFilterData()[row]));
                filters.add(pf);
            }
        }
        for (int i = 0; i < columns.size(); i++)
            _plotData.addPlotColumn((PlotColumn)columns.get(i));
        for (int i = 0; i < filters.size(); i++)
            _plotData.addPlotFilter((PlotFilter)filters.get(i));
        // Full refresh, so rebuilt columns appear in the X and Y combos.
        setPlotData(_plotData, false);

        _histogram.setSelected(props.isHistogram());
        _grid.setSelected(props.isGrid());
        _useColor.setSelected(props.getColor());
        for (int ds = 0; ds < props.getPlotInfoSize(); ds++) {
            PlotInfo info = props.getPlotInfo(ds);
            // Overlay off for dataset 0 makes drawPlot clear the plot; on for the rest makes each
            // one a new dataset in saved order.
            _overlay.setSelected(ds > 0);
            _buttons.select(info.getSelectedXColName(), info.getSelectedYColName(),
                    info.getSelectedFilterName(), info.isLogX(), info.isLogY(), info.getCooSysIndex());
            // fill false, because the saved axis ranges are set after the loop.
            drawPlot(false, false);
            // A saved legend replaces the one drawPlot built.
            if (info.getLegend() != null)
                _plot.addLegend(ds, info.getLegend());
        }
        // The overlay setting saved in the session is restored only after the loop, which needed
        // it forced per dataset.
        _overlay.setSelected(props.toOverlay());
        _plot.setTitle(props.getTitle());
        _plot.setXLabel(props.getXLabel());
        _plot.setYLabel(props.getYLabel());
        // Marker style and connecting lines apply only to a scatter plot, bin width only to a
        // histogram.
        if (_plot instanceof Plot) {
            ((Plot)_plot).setMarksStyle(props.getMarks());
            ((Plot)_plot).setConnected(props.isConnected());
        } else {
            ((Histogram)_plot).setBinWidth(props.getBinWidth());
        }
        _plot.setXRange(props.getXRange()[0], props.getXRange()[1]);
        _plot.setYRange(props.getYRange()[0], props.getYRange()[1]);
        _plot.setLegendColors(colors);
        _plot.repaint();
    }

    private DataDisplayColumn _objectIDs() {
        // Its values are matched by equality against the IDs given to _rows and stored in the
        // plotted points.
        return _plotData.getDataDisplayColumn(_plotData.getObjectIDColumnIndex());
    }

    /** The rows whose object IDs are given. */
    private ArrayList _rows(String[] oids) {
        // The set makes each row's test a hash lookup; rows come out in table order, IDs not in
        // the table are ignored, and an ID shared by several rows selects them all.
        HashSet wanted = new HashSet(java.util.Arrays.asList(oids));
        DataDisplayColumn ids = _objectIDs();
        ArrayList rows = new ArrayList();
        for (int row = 0; row < _plotData.getNumOfRows(); row++)
            if (wanted.contains(ids.getData(row)))
                rows.add(Integer.valueOf(row));
        return rows;
    }

    /** Sets the selected and highlighted flags of the plotted points from the two lists. */
    private void _markPoints() {
        // A histogram has no individual points to mark.
        if (!(_plot instanceof Plot) || _plotData == null)
            return;
        DataDisplayColumn ids = _objectIDs();
        HashSet selected = new HashSet();
        HashSet highlighted = new HashSet();
        // Row indexes become object IDs because a point's position in a dataset is not its table
        // row.
        for (int i = 0; i < _selectedPointsIndex.size(); i++)
            selected.add(ids.getData(((Integer)_selectedPointsIndex.get(i)).intValue()));
        for (int i = 0; i < _highlightedPointsIndex.size(); i++)
            highlighted.add(ids.getData(((Integer)_highlightedPointsIndex.get(i)).intValue()));
        Plot plot = (Plot)_plot;
        for (int ds = 0; ds < plot.getNumDataSets(); ds++) {
            Vector points = plot.getPoints(ds);
            for (int i = 0; i < points.size(); i++) {
                PlotPoint p = (PlotPoint)points.get(i);
                // Each point's flags are set afresh, so points dropped from the lists are
                // unmarked.
                p.selected = selected.contains(p.objectID);
                p.highlighted = highlighted.contains(p.objectID);
            }
        }
        _plot.repaint();
    }

    /**
     * Makes the points of the given object IDs the selected ones, or with highlighted true
     * the ones an external application highlights.
     */
    public void addToSelectedPoints(String[] oids, boolean highlighted) {
        ArrayList list = highlighted ? _highlightedPointsIndex : _selectedPointsIndex;
        // The chosen list is replaced, not extended; the other list is left as it was.
        list.clear();
        list.addAll(_rows(oids));
        _markPoints();
    }

    /** Marks the points of the given object IDs on the plot and flashes them. */
    public void selectPoints(String[] oids) {
        _markPoints();
        if (_plot instanceof Plot)
            ((Plot)_plot).blinkSelected();
    }

    public ArrayList getSelectedPointsIndex() { return _selectedPointsIndex; }
    public ArrayList getHighlightedPointsIndex() { return _highlightedPointsIndex; }
    public boolean isHistogram() { return _histogram.isSelected(); }
    public boolean toOverlay() { return _overlay.isSelected(); }
    public int getNumPlots() { return _numPlots; }
    /** There is one table, so its index is 0. */
    public int getCurrentPlotDataIndex() { return 0; }
    public int getAppletWidth() { return getWidth(); }
    public int getAppletHeight() { return getHeight(); }
    public java.awt.Color getBackColor() { return _plot.getBackground(); }
    public java.awt.Color getForeColor() { return _plot.getForeground(); }
    /**
     * Enables or disables the matching Tools menu item.
     */
    public void setShowData(boolean show) { _showData.setEnabled(show); }
    public void setShowASCIIData(boolean show) { _showASCIIData.setEnabled(show); }
    public void setShowVOTable(boolean show) { _showVOTable.setEnabled(show); }
    public boolean isExternalApplication() { return _externalApplication; }
    /** True when an external application created this window. */
    public boolean isAladinInvoked() { return _externalApplication; }
    public boolean isWebApp() { return _webApp; }
}
