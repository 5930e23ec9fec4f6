package solrenex.ptolemy.gui;

import javax.swing.JTextField;

/**
 * Inserts column ids, operators and function names into an expression entry, at the caret
 * position that was last handed to it.
 */
public class QueryExpressionListener {

    private JTextField _field;
    private int _caretPosition = 0;

    public QueryExpressionListener(JTextField field) {
        _field = field;
    }

    /** Inserts a column id such as "$2". */
    public void changed(String columnId) {
        _insert(columnId);
    }

    /** Inserts an operator (isOperator true) with spaces round it, or a function name with "(". */
    public void changed(String text, boolean isOperator) {
        _insert(isOperator ? " " + text + " " : text + "(");
    }

    public void setCaretPosition(int caretPosition) {
        _caretPosition = caretPosition;
    }

    private void _insert(String text) {
        String value = _field.getText();
        int at = Math.max(0, Math.min(_caretPosition, value.length()));
        _field.setText(value.substring(0, at) + text + value.substring(at));
        _field.setCaretPosition(at + text.length());
        _field.requestFocusInWindow();
    }
}
