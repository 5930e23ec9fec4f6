/*
 * Holds the choices that PlotVOApplet reads back each time it draws: X and Y column, subset, log
 * axes and coordinate system. The Plot button calls drawPlot(false, true) and shows any
 * PlotException as an error dialog. The applet refills the combos through setPlotData whenever a
 * table is loaded or changed, and sets them through select before it draws each dataset of a saved
 * session.
 */
package com.jvt.applets;

import com.jvt.ext.PlotException;
import com.jvt.votable.PlotData;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The panel under the plot: the X and Y columns, the data subset, the log axes, the
 * coordinate system and the Plot button.
 */
public class PlotButtons extends JPanel {

    private PlotVOApplet _pva;
    private JComboBox _xColumn = new JComboBox();
    private JComboBox _yColumn = new JComboBox();
    private JComboBox _filter = new JComboBox();
    private JComboBox _cooSys = new JComboBox();
    private JCheckBox _logX = new JCheckBox("Log X");
    private JCheckBox _logY = new JCheckBox("Log Y");
    private JButton _plotButton = new JButton("Plot");

    public PlotButtons(PlotVOApplet pva) {
        super(new FlowLayout(FlowLayout.CENTER, 4, 4));
        _pva = pva;
        // Gives the subset combo an entry before any table is loaded; _refill later replaces it
        // with the applet's list, which also begins with "None".
        _filter.addItem("None");
        add(new JLabel("X"));
        add(_xColumn);
        add(new JLabel("Y"));
        add(_yColumn);
        add(new JLabel("Subset"));
        add(_filter);
        add(_logX);
        add(_logY);
        add(new JLabel("Coord. system"));
        add(_cooSys);
        add(_plotButton);
        _plotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // redraw false adds a dataset when overlaying instead of replacing the last
                    // one, and fill true rescales the axes to the new data.
                    _pva.drawPlot(false, true);
                } catch (PlotException ex) {
                    JOptionPane.showMessageDialog(PlotButtons.this, ex.getMessage(), "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    /**
     * Refills the subset combo, and unless filtersOnly the column and coordinate system combos
     * too, keeping the chosen entries where they still exist.
     */
    void setPlotData(PlotData pd, boolean filtersOnly) {
        _refill(_filter, _pva.getFilterNames(), "None");
        if (filtersOnly)
            return;
        String[] names = _pva.getColumnNames();
        _refill(_xColumn, names, null);
        // Y defaults to the second column, so names {a, b, c} give X = a and Y = b; with one
        // column there is no default and Y takes the single entry.
        _refill(_yColumn, names, names.length > 1 ? names[1] : null);
        // With no table the coordinate system combo is left empty.
        _refill(_cooSys, pd == null ? new String[0] : (String[])pd.getCooSysNames().toArray(new String[0]), null);
    }

    private void _refill(JComboBox combo, String[] items, String first) {
        // Read before the combo is cleared, because removeAllItems drops the selection.
        Object chosen = combo.getSelectedItem();
        combo.removeAllItems();
        for (int i = 0; i < items.length; i++)
            combo.addItem(items[i]);
        // With first null the combo keeps the first added entry, which Swing selects when an item
        // goes into an empty list.
        if (first != null)
            combo.setSelectedItem(first);
        // The old choice wins over first when it is still listed, because a non-editable JComboBox
        // ignores setSelectedItem for a value it does not hold; e.g. Y was "b", new names {a, c,
        // d}, first "c": Y ends as "c", but had Y been "a" it would stay "a".
        if (chosen != null)
            combo.setSelectedItem(chosen);
    }

    /** Chooses the given entries, as a saved session had them. */
    void select(String x, String y, String filter, boolean logX, boolean logY, int cooSys) {
        _xColumn.setSelectedItem(x);
        _yColumn.setSelectedItem(y);
        // A session saved with no subset name is shown as "None".
        _filter.setSelectedItem(filter == null ? "None" : filter);
        _logX.setSelected(logX);
        _logY.setSelected(logY);
        // The saved index may not fit this table's coordinate systems; -1 or an index past the end
        // leaves the current choice.
        if (cooSys >= 0 && cooSys < _cooSys.getItemCount())
            _cooSys.setSelectedIndex(cooSys);
    }

    public String getSelectedXColumn() { return (String)_xColumn.getSelectedItem(); }
    public String getSelectedYColumn() { return (String)_yColumn.getSelectedItem(); }
    /**
     * drawPlot uses this position directly as the plot column index, which holds because the Y
     * combo lists getColumnNames in column order.
     */
    public int getSelectedYIndex() { return _yColumn.getSelectedIndex(); }
    public String getSelectedFilter() { return (String)_filter.getSelectedItem(); }
    public boolean isLogX() { return _logX.isSelected(); }
    public boolean isLogY() { return _logY.isSelected(); }
    public int getSelectedCooSysIndex() { return _cooSys.getSelectedIndex(); }
}
