/*
 * Shows a modal dialog with one box-and-whisker figure drawn on its own Plot from five values. The
 * constructor backs up the plot's marker style and color arrays, lays out the plot above Close and
 * Rescale buttons, sizes and centers the dialog, then draws. Closing by the button or by the
 * window frame copies the backed-up arrays back before disposing. The title joins the parent's
 * getSelXCol value with the given info text.
 */
package solrenex.ptolemy.plot;

import cern.colt.list.DoubleArrayList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A class for box plot.
 * 
 */
@SuppressWarnings("serial")
public class BoxPlot extends JDialog {
    private JPanel _mainPanel = new JPanel();

    private BorderLayout _borderLayout1 = new BorderLayout();

    /**
     * Owner dialog, read only for the column name used in the plot title.
     */
    private PlotStatisticsDialog _parent;

    /**
     * The backup and restore methods read this plot's _markerStyles and _colors arrays directly
     * rather than through methods.
     */
    private Plot _plot = new Plot();

    private JPanel _buttonsPanel = new JPanel();

    private JButton _closeButton = new JButton();

    private JButton _rescaleButton = new JButton();

    // DoubleArrayList used as boxplot values
    private DoubleArrayList _boxPlotValuesList;

    /**
     * Open a new dialog with a box plot in it.
     * 
     * @param parent
     *            the owner.
     * @param boxPlotValuesList
     *            the box plot values.
     * @param plotInfo
     *            text added to the plot title.
     */
    public BoxPlot(PlotStatisticsDialog parent,
            DoubleArrayList boxPlotValuesList, String plotInfo) {
        super((Frame) null, "Box Plot", true);
        _parent = parent;
        _boxPlotValuesList = boxPlotValuesList;
        _plotInfo = plotInfo;

        try {
            jbInit();
        } catch (Exception e) {
            System.out.println("Error displaying Boxplot.");
        }
    }

    /**
     * Backup the color and marker settings to restore them later if necessary.
     */
    private void backUpColorAndMarkerStyles() {
        // Copies the contents into new arrays, so the backup keeps the values as they were before
        // _drawPlot even if the plot writes into its own arrays afterwards.
        _markerStyles = new int[_plot._markerStyles.length];
        System.arraycopy(_plot._markerStyles, 0, _markerStyles, 0,
                _plot._markerStyles.length);
        _colors = new Color[_plot._colors.length];
        System.arraycopy(_plot._colors, 0, _colors, 0, _plot._colors.length);
    }

    /**
     * Restore the color and marker settings.
     */
    final void restoreColorAndMarkerStyles() {
        // Lengths come from the plot's current arrays, so this assumes they are no longer than at
        // backup time; a longer array makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(_markerStyles, 0, _plot._markerStyles, 0,
                _plot._markerStyles.length);
        System.arraycopy(_colors, 0, _plot._colors, 0, _plot._colors.length);
    }

    /**
     * initialize the box plot elements.
     */
    private void jbInit() throws Exception {
        // The backup must come before _drawPlot, which sets styles and colors for datasets 0 to 4.
        backUpColorAndMarkerStyles();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Closing from the window frame takes the same hide, restore and dispose path as the Close
        // button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // close the dialog.
                setVisible(false);
                // restore the colors and styles.
                restoreColorAndMarkerStyles();
                dispose();
            }
        });

        _mainPanel.setLayout(_borderLayout1);
        _buttonsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        _closeButton.setToolTipText("Close this dialog");
        _closeButton.setText("Close");

        _closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _closeButton_actionPerformed(e);
            }
        });

        _rescaleButton.setText("Rescale");

        _rescaleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _rescaleButton_actionPerformed(e);
            }
        });

        _mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        this.getContentPane().add(_mainPanel, BorderLayout.CENTER);
        _mainPanel.add(_buttonsPanel, BorderLayout.SOUTH);
        _mainPanel.add(_plot, BorderLayout.CENTER);
        _buttonsPanel.add(_closeButton, null);
        _buttonsPanel.add(_rescaleButton, null);

        // Centers this dialog
        final Dimension screenSize = Toolkit.getDefaultToolkit()
                .getScreenSize();
        // On a 1920x1080 screen the dialog is 640x540 and is placed at (640, 270), which centers
        // it.
        setSize(screenSize.width / 3, screenSize.height / 2);
        setLocation(
                (screenSize.width / 2) - (this.getSize().width / 2),
                (screenSize.height / 2) - (this.getSize().height / 2));

        _drawPlot();
    }

    /**
     * Draw the box plot using a special plot.
     */
    private void _drawPlot() {
        double lowerQuartile = 0.0;
        double median = 0.0;
        double upperQuartile = 0.0;
        double minimum = 0.0;
        double maximum = 0.0;

        // Get values
        try {
            // Values are read by position: lower quartile, median, upper quartile, minimum,
            // maximum. A null list or one with fewer than five values ends in the catch, which
            // sets a "(No Data)" title and draws nothing else.
            lowerQuartile = _boxPlotValuesList.get(0);
            median = _boxPlotValuesList.get(1);
            upperQuartile = _boxPlotValuesList.get(2);
            minimum = _boxPlotValuesList.get(3);
            maximum = _boxPlotValuesList.get(4);
        } catch (Exception ex) {
            // bad box plot values list
            _plot.setTitle(_parent.getSelXCol() + " (No Data)");
            return;
        }

        // Draw the plot.
        _plot.setMarksStyle("various", 0);
        // Datasets 0 to 3 each put markers at x 0 for the statistic named in their legend, each
        // with its own marker style index and all in blue; dataset 1 holds both quartiles.
        _plot.addLegend(0, "Maximum");
        _plot.addPoint(0, 0.0, maximum, "", false);
        _plot.setMarkerStyle(0, 8);
        _plot.setColor(0, _BoxPlotColor);

        _plot.setMarksStyle("various", 1);
        _plot.addLegend(1, "25% - 75%");
        _plot.setMarkerStyle(1, 1);
        _plot.setColor(1, _BoxPlotColor);
        _plot.addPoint(1, 0.0, upperQuartile, "", false);
        _plot.addPoint(1, 0.0, lowerQuartile, "", false);

        _plot.setMarksStyle("various", 2);
        _plot.addLegend(2, "Median");
        _plot.setMarkerStyle(2, 7);
        _plot.setColor(2, _BoxPlotColor);
        _plot.addPoint(2, 0.0, median, "", false);

        _plot.setMarksStyle("various", 3);
        _plot.addLegend(3, "Minimum");
        _plot.setMarkerStyle(3, 5);
        _plot.setColor(3, _BoxPlotColor);
        _plot.addPoint(3, 0.0, minimum, "", false);

        // Dataset 4 is connected so that its points form line segments rather than separate marks.
        _plot.setConnected(true);
        _plot.setConnected(true, 4);

        // With a half width of 10 the path runs from the maximum down to the upper quartile, left
        // to x -10, down to the lower quartile, back to the center, down to the minimum and up
        // again, right to x 10, up to the upper quartile and back to the maximum, tracing the
        // whiskers and the box outline.
        _plot.addPoint(4, 0.0, maximum, "", true);
        _plot.addPoint(4, 0.0, upperQuartile, "", true);
        _plot.addPoint(4, -_BoxPlotHalfWidth, upperQuartile, "", true);

        _plot.setMarksStyle("none", 4);

        _plot.addPoint(4, -_BoxPlotHalfWidth, upperQuartile, "", true);
        _plot.addPoint(4, -_BoxPlotHalfWidth, lowerQuartile, "", true);
        _plot.addPoint(4, 0.0, lowerQuartile, "", true);
        _plot.addPoint(4, 0.0, minimum, "", true);
        _plot.addPoint(4, 0.0, lowerQuartile, "", true);
        _plot.addPoint(4, _BoxPlotHalfWidth, lowerQuartile, "", true);
        _plot.addPoint(4, _BoxPlotHalfWidth, upperQuartile, "", true);
        _plot.addPoint(4, 0.0, upperQuartile, "", true);
        _plot.addPoint(4, 0.0, maximum, "", true);

        _plot.setColor(4, _BoxPlotColor);
        // Dataset 5 adds two unmarked points at x -15 and x 15, spanning maximum to minimum, so
        // the data range reaches 5 units past each side of the box.
        _plot.addPoint(5, -(_BoxPlotHalfWidth + _BoxPlotBufferWidth), maximum,
                "", false);
        _plot.addPoint(5, _BoxPlotHalfWidth + _BoxPlotBufferWidth, minimum, "",
                false);
        _plot.setMarksStyle("none", 5);

        _plot.setTitle(_parent.getSelXCol() + "(" + _plotInfo + ")");
        // Unlabelled ticks mark the left edge, center and right edge of the box.
        _plot.addXTick("", -(_BoxPlotHalfWidth));
        _plot.addXTick("", 0.0);
        _plot.addXTick("", _BoxPlotHalfWidth);
        _plot.repaint();
    }

    /**
     * When the close button is pushed, close the dialog.
     * 
     * @param e
     *            the action event.
     */
    void _closeButton_actionPerformed(ActionEvent e) {
        // Close the dialog.
        setVisible(false);
        // Restoring before dispose returns the plot's style and color arrays to their backed-up
        // values.
        restoreColorAndMarkerStyles();
        dispose();
    }

    /**
     * When the rescale button is pushed, rescale the plot.
     * 
     * @param e
     *            the action event.
     */
    void _rescaleButton_actionPerformed(ActionEvent e) {
        // Rescale.
        _plot.fillPlot();
    }

    private static final Color _BoxPlotColor = Color.blue;

    /**
     * Half the box width in x units; the box spans x -10 to x 10.
     */
    private static final int _BoxPlotHalfWidth = 10;

    /**
     * Margin beyond the box edge used for dataset 5's points.
     */
    private static final int _BoxPlotBufferWidth = 5;

    /**
     * Backup of the plot's marker styles, filled by backUpColorAndMarkerStyles.
     */
    private int[] _markerStyles;

    /**
     * Backup of the plot's colors, filled by backUpColorAndMarkerStyles.
     */
    private Color[] _colors;

    private String _plotInfo;
}
