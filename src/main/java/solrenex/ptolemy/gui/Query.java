/*
 * A form panel of labelled text entries, each stored by name in _entries and laid out one row per
 * entry. A caller adds entries with addLine, then reads or writes them by name with getStringValue
 * and set. Registered QueryListeners hear an entry's name when Enter is pressed in it or it loses
 * focus. Entries added as expressions also report caret moves to QueryExpressionCaretListeners and
 * come with a QueryExpressionListener that inserts text into them.
 */
package solrenex.ptolemy.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A panel of labelled text entries, each known by its name.
 */
public class Query extends JPanel {

    /**
     * Name to JTextField; a second addLine with the same name replaces the map entry, but the
     * earlier field stays on the panel.
     */
    private HashMap _entries = new HashMap();
    private Vector _listeners = new Vector();
    private Vector _caretListeners = new Vector();
    private int _textWidth = 30;
    /**
     * Next free grid row; each addLine takes one row for its label and field.
     */
    private int _lines = 0;

    public Query() {
        setLayout(new GridBagLayout());
    }

    /** The width in columns of the entries added after this call. */
    public void setTextWidth(int width) {
        _textWidth = width;
    }

    public void addLine(String name, String label, String value) {
        addLine(name, label, value, null, false);
    }

    public void addLine(String name, String label, String value, String tip) {
        addLine(name, label, value, tip, false);
    }

    /**
     * Adds an entry; for an expression entry (isExpression true) returns the listener that
     * inserts text into it, else null.
     */
    public QueryExpressionListener addLine(final String name, String label, String value,
            String tip, boolean isExpression) {
        // The width is read here, so changing _textWidth afterwards does not resize existing
        // fields.
        final JTextField field = new JTextField(value, _textWidth);
        field.setToolTipText(tip);
        GridBagConstraints c = new GridBagConstraints();
        // The label and the field share this row and go into successive columns because gridx is
        // left at its default.
        c.gridy = _lines++;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 4, 2, 4);
        add(new JLabel(label), c);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(field, c);
        _entries.put(name, field);

        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _notify(name);
            }
        });
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                _notify(name);
            }
        });
        // Plain entries stop here, with no caret tracking and no inserter.
        if (!isExpression)
            return null;
        field.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // Each caret move sends the entry's name and the new caret offset to every caret
                // listener.
                for (int i = 0; i < _caretListeners.size(); i++)
                    ((QueryExpressionCaretListener)_caretListeners.get(i)).changed(name, e.getDot());
            }
        });
        return new QueryExpressionListener(field);
    }

    /**
     * An unknown name makes the map return null and this throws NullPointerException; the same
     * holds in getStringValue.
     */
    public void set(String name, String value) {
        ((JTextField)_entries.get(name)).setText(value);
    }

    public String getStringValue(String name) {
        return ((JTextField)_entries.get(name)).getText();
    }

    public void addQueryListener(QueryListener listener) {
        _listeners.add(listener);
    }

    public void addQueryCaretListener(QueryExpressionCaretListener listener) {
        _caretListeners.add(listener);
    }

    private void _notify(String name) {
        for (int i = 0; i < _listeners.size(); i++)
            ((QueryListener)_listeners.get(i)).changed(name);
    }
}
