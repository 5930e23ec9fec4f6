package solrenex.ptolemy.plot;

import com.jvt.utils.JVTUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A formatter for the marker styles and colors of a plot.
 * 
 */
@SuppressWarnings("serial")
class AdvancedPlotFormatter extends JPanel {
    // the plot object being formatted.
    private Plot _plot = null;

    private JPanel _centerPanel = new JPanel();

    private GridLayout _gridLayout1 = new GridLayout();

    private JLabel _datasetLabel = new JLabel();

    private JLabel _markerStyleLabel = new JLabel();

    private JLabel _colorLabel = new JLabel();

    private JComboBox _datasetsComboBox = new JComboBox();

    private JComboBox _markerStylesComboBox = new JComboBox();

    private JButton _colorChooserButton = new JButton();

    private BorderLayout _borderLayout1 = new BorderLayout();

    /**
     * Formatter for the plot.
     * 
     * @param plot
     *            the plot to show the style for.
     */
    public AdvancedPlotFormatter(Plot plot) {
        _plot = plot;

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the components of the panel.
     * 
     * @throws Exception
     *             when initializing the components.
     */
    private void jbInit() throws Exception {
        final TitledBorder titledBorder1 = new TitledBorder(BorderFactory
                .createEtchedBorder(), " Select marker style and color ");
        // back up the current datasets colors and styles.
        _legendColors = (Vector) _plot.getLegendColors().clone();
        _legendStyles = (Vector) _plot.getLegendStyles().clone();

        // The grid is 3 rows by 2 columns: dataset, marker style and color, each a label and its
        // control.
        setLayout(_borderLayout1);
        _centerPanel.setLayout(_gridLayout1);
        _gridLayout1.setColumns(2);
        _gridLayout1.setHgap(35);
        _gridLayout1.setRows(3);
        _gridLayout1.setVgap(20);
        _datasetLabel.setText("      Dataset :");
        _markerStyleLabel.setText("      Marker Style :");
        _colorLabel.setText("      Color :");
        _datasetsComboBox.setToolTipText("Select Dataset");
        JVTUtil.usePlainFont(_datasetsComboBox);
        _datasetsComboBox.setBackground(Color.white);
        _datasetsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _datasetsComboBox_actionPerformed(e);
            }
        });
        _markerStylesComboBox.setToolTipText("Select Marker style");
        _markerStylesComboBox.setBackground(Color.white);
        // Ten rows show all ten marker styles without scrolling.
        _markerStylesComboBox.setMaximumRowCount(10);
        JVTUtil.usePlainFont(_markerStylesComboBox);
        _colorChooserButton.setToolTipText("Select Color");

        _colorChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _colorChooserButton_actionPerformed(e);
            }
        });

        // Order matters. Filling the datasets selects the first one, and that fires refresh
        // through the listener above, which sets currentDatasetIndex.
        // initializeMarkerStylesComboBox then reads that index. With no datasets it stays 0.
        initializeDatasetsComboBox();
        initializeMarkerStylesComboBox();

        this.setMaximumSize(new Dimension(292, 143));
        this.setPreferredSize(new Dimension(292, 143));
        this.add(_centerPanel, BorderLayout.CENTER);
        this.setBorder(titledBorder1);
        _centerPanel.add(_datasetLabel);
        _centerPanel.add(_datasetsComboBox);
        _centerPanel.add(_markerStyleLabel);
        _centerPanel.add(_markerStylesComboBox);
        _centerPanel.add(_colorLabel);
        _centerPanel.add(_colorChooserButton);
        // This listener is attached only after the style combo is filled, so filling it writes
        // nothing to the plot. Later refresh calls select a style in code and so fire it too,
        // writing the same style back.
        _markerStylesComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _markerStylesComboBox_actionPerformed(e);
            }
        });

        refresh();
    }

    /**
     * Initialize the datasets combo box.
     */
    public void initializeDatasetsComboBox() {
        final Enumeration names = _plot.getLegendStrings().elements();
        boolean first = true;
        int index = 0;

        while (names.hasMoreElements()) {
            final String name = (String) names.nextElement();
            _datasetsComboBox.insertItemAt(name, index);

            if (first) {
                _datasetsComboBox.setSelectedItem(name);
                first = false;
            }

            index++;
        }
    }

    /**
     * Initialize the marker styles combobox.
     */
    public void initializeMarkerStylesComboBox() {
        // In "various" mode each dataset has its own style from _markerStyles. Otherwise the combo
        // holds a single entry, the plot-wide style name, at index 0.
        if (_plot.getMarksStyle().equals("various")) {
            try {
                // add the marker styles names to the combo box.
                _markerStylesComboBox.removeAllItems();

                // Combo index i is the style number later passed to setMarkerStyle, so the order
                // of _markerStyles must match the plot's style numbering.
                for (int i = 0; i < _markerStyles.length; i++) {
                    final String markerStyle = _markerStyles[i];
                    _markerStylesComboBox.insertItemAt(markerStyle, i);
                }

                // Select the marker style of the current dataset.
                final int selectedIndex = ((Integer) _plot.getLegendStyles()
                        .elementAt(currentDatasetIndex)).intValue();
                _markerStylesComboBox.setSelectedItem(_markerStyles[selectedIndex]);
            } catch (Exception ex) {
                System.out
                        .println("Error while initializing marker and style "
                                + ex.toString());
            }
        } else {
            _markerStylesComboBox.removeAllItems();

            final String markerStyle = _plot.getMarksStyle();
            _markerStylesComboBox.insertItemAt(markerStyle, 0);
            _markerStylesComboBox.setSelectedItem(markerStyle);
        }
    }

    /**
     * Refresh the datasets panel using the current settings in the plot object.
     */
    public void refresh() {
        // The index is -1 when the dataset combo is empty. Color and style lookups below then read
        // that index.
        currentDatasetIndex = _datasetsComboBox.getSelectedIndex();

        // Only "various" mode syncs the style combo with the dataset; other modes keep the single
        // plot-wide entry.
        if (_plot.getMarksStyle().equals("various")) {
            try {
                final int style = ((Integer) _plot.getLegendStyles().elementAt(
                        currentDatasetIndex)).intValue();
                _markerStylesComboBox.setSelectedItem(_markerStyles[style]);
            } catch (Exception ex) {
                System.out.println("Error while changing plot properties "
                        + ex.toString());
            }
        }

        if (_plot.getColor()) {
            final Color plotColor = (Color) _plot.getLegendColors().elementAt(
                    currentDatasetIndex);
            _colorChooserButton.setBackground(plotColor);
        } else {
            final Color defaultColor = Color.black;
            _colorChooserButton.setBackground(defaultColor);
        }
    }

    /**
     * When the dataset selection is changed, refresh the panel to show this
     * dataset properties.
     * 
     * @param e
     *            the action event
     */
    void _datasetsComboBox_actionPerformed(ActionEvent e) {
        refresh();
    }

    /**
     * When the marker style is changed, change the marker style of the current
     * dataset.
     * 
     * @param e
     *            the action event.
     */
    void _markerStylesComboBox_actionPerformed(ActionEvent e) {
        final int style = _markerStylesComboBox.getSelectedIndex();

        // The index is -1 while the combo is empty, for example when removeAllItems clears it; the
        // plot is then left unchanged.
        if (style != -1) {
            // In any mode other than "various", the only entry is at index 0, so style 0 is
            // written.
            _plot.setMarkerStyle(currentDatasetIndex, style);
            _plot.repaint();
        }
    }

    /**
     * Change the color of the current dataset.
     * 
     * @param e
     *            the action event.
     */
    void _colorChooserButton_actionPerformed(ActionEvent e) {
        if (_plot.getColor()) {
            final Color selectedColor = JColorChooser.showDialog(
                    AdvancedPlotFormatter.this, "Select dataset color",
                    _colorChooserButton.getBackground());

            if (selectedColor != null) {
                _colorChooserButton.setBackground(selectedColor);
                _plot.setColor(currentDatasetIndex, selectedColor);
                _plot.repaint();
            }
        } else {
            JOptionPane.showMessageDialog(AdvancedPlotFormatter.this,
                    "'Use Color' not Enabled !");
        }
    }

    /**
     * Cancels the changes, restores the previous colors and styles.
     * 
     * @param e
     *            the action event.
     */
    void _cancelButton_actionPerformed(ActionEvent e) {
        cancel();
    }

    /**
     * Cancel the changes made to the plot by this panel.
     */
    public void cancel() {
        // restore the colors
        _plot.setLegendColors(_legendColors);

        // Colors and styles are restored per dataset index from the copies taken in jbInit, then
        // the plot repaints once.
        for (int i = 0; i < _legendColors.size(); i++) {
            final Color color = (Color) _legendColors.elementAt(i);
            _plot.setColor(i, color);
        }

        // restore the styles
        _plot.setLegendStyles(_legendStyles);

        for (int i = 0; i < _legendStyles.size(); i++) {
            // Entries of the style copy must be Integer style numbers, as in getLegendStyles().
            final int style = ((Integer) _legendStyles.elementAt(i)).intValue();
            _plot.setMarkerStyle(i, style);
        }

        _plot.repaint();
    }

    /**
     * Returns the name of this formatter.
     * 
     * @return the name of this formatter.
     */
    public String toString() {
        return "AdvancedPlotFormatter";
    }

    // possible marker styles.
    private static final String[] _markerStyles = { "filled circle", "cross",
            "square", "filled triangle", "diamond", "circle", "plus sign",
            "filled square", "triangle", "filled diamond" };

    // color vector used for restoring the newly changed colors.
    private Vector _legendColors;

    // style vector used for restoring the newly changed styles.
    private Vector _legendStyles;

    // the datasets index for which the properties will be re-formatted.
    private int currentDatasetIndex = 0;
}
