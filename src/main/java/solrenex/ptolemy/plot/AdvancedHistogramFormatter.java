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
 * A formatter for the histogram plot.
 * 
 */
@SuppressWarnings("serial")
class AdvancedHistogramFormatter extends JPanel {
    // the plot object being formatted.
    private PlotBox _plot = null;

    private JPanel _centerPanel = new JPanel();

    private GridLayout _gridLayout1 = new GridLayout();

    private JLabel _datasetLabel = new JLabel();

    private JLabel _colorLabel = new JLabel();

    private JComboBox<String> _datasetsComboBox = new JComboBox<String>();

    private JButton _colorChooserButton = new JButton();

    private BorderLayout _borderLayout1 = new BorderLayout();

    // color vector used for restoring the newly changed colors.
    private Vector _legendColors;

    // the datasets index for which the properties will be re-formatted.
    private int _currentDatasetIndex = 0;

    /**
     * Formatter for the histogram.
     * 
     * @param plot
     *            the plot to show the style for
     */
    public AdvancedHistogramFormatter(PlotBox plot) {
        _plot = plot;

        // A failure in jbInit is only printed, so the panel can still be built with only part of
        // its parts set up.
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
        // back up the current datasets colors.
        _legendColors = (Vector) _plot.getLegendColors().clone();

        setLayout(_borderLayout1);

        // Minimum, preferred and maximum size are all pinned, so layouts keep the inner panel at
        // 292x100.
        _centerPanel.setMaximumSize(new Dimension(292, 100));
        _centerPanel.setMinimumSize(new Dimension(292, 100));
        _centerPanel.setPreferredSize(new Dimension(292, 100));
        _centerPanel.setLayout(_gridLayout1);
        _gridLayout1.setColumns(2);
        _gridLayout1.setHgap(30);
        _gridLayout1.setRows(2);
        _gridLayout1.setVgap(25);
        _datasetLabel.setText("           Dataset :");
        _colorLabel.setText("           Color :");
        _datasetsComboBox.setToolTipText("Select Dataset");
        JVTUtil.usePlainFont(_datasetsComboBox);
        _datasetsComboBox.setBackground(Color.white);
        _datasetsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _datasetsComboBox_actionPerformed(e);
            }
        });
        _colorChooserButton.setToolTipText("Select Color");

        _colorChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _colorChooserButton_actionPerformed(e);
            }
        });

        // The dataset listener is already attached, so selecting the first name here runs refresh
        // before the panel is laid out. The button must exist by this point, and it does.
        _initializeDatasetsComboBox();

        final TitledBorder titledBorder1 = new TitledBorder(BorderFactory
                .createEtchedBorder(), " Select color ");

        this.setMaximumSize(new Dimension(292, 100));
        this.setMinimumSize(new Dimension(292, 100));
        this.setPreferredSize(new Dimension(292, 100));
        this.add(_centerPanel, BorderLayout.CENTER);
        this.setBorder(titledBorder1);

        _centerPanel.add(_datasetLabel, null);
        _centerPanel.add(_datasetsComboBox, null);
        _centerPanel.add(_colorLabel, null);
        _centerPanel.add(_colorChooserButton, null);

        refresh();
    }

    /**
     * Initialize the dataset names combo box.
     */
    private void _initializeDatasetsComboBox() {
        // Names are inserted in legend order, so a combo index equals the dataset index used by
        // getLegendColors and setColor.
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
     * Refresh the datasets panel using the current settings in the plot object.
     */
    public void refresh() {
        // The index is -1 when there are no legend strings. With color on, getLegendColors() must
        // hold an entry for every combo index.
        _currentDatasetIndex = _datasetsComboBox.getSelectedIndex();

        // With color off the button shows black, and the chooser handler refuses to change colors.
        if (_plot.getColor()) {
            final Color plotColor = (Color) _plot.getLegendColors().elementAt(
                    _currentDatasetIndex);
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
     *            the action event.
     */
    void _datasetsComboBox_actionPerformed(ActionEvent e) {
        refresh();
    }

    /**
     * Change the color of the current dataset.
     * 
     * @param e
     *            the action event.
     */
    void _colorChooserButton_actionPerformed(ActionEvent e) {
        if (_plot.getColor()) {
            // showDialog returns null when the user cancels; then neither the button nor the plot
            // changes.
            final Color selectedColor = JColorChooser.showDialog(
                    AdvancedHistogramFormatter.this, "Select dataset color",
                    _colorChooserButton.getBackground());

            if (selectedColor != null) {
                _colorChooserButton.setBackground(selectedColor);
                // This applies to the dataset chosen at the last refresh, which is the one
                // selected in the combo box.
                _plot.setColor(_currentDatasetIndex, selectedColor);
                _plot.repaint();
            }
        } else {
            JOptionPane.showMessageDialog(AdvancedHistogramFormatter.this,
                    "'Use Color' not Enabled !");
        }
    }

    /**
     * Cancel the changes made to the plot by this panel.
     */
    public void cancel() {
        // restore the colors
        _plot.setLegendColors(_legendColors);

        // Each backed-up color is also passed to setColor by dataset index, so the drawn colors
        // follow the copy taken in jbInit and not only the legend vector.
        for (int i = 0; i < _legendColors.size(); i++) {
            final Color color = (Color) _legendColors.elementAt(i);
            _plot.setColor(i, color);
        }

        _plot.repaint();
    }

    /**
     * Returns the name of this formatter.
     * 
     * @return the name of this formatter.
     */
    public String toString() {
        return "AdvancedHistogramFormatter";
    }
}
