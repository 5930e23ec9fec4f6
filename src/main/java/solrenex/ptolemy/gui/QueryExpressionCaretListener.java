package solrenex.ptolemy.gui;

/**
 * Told when the caret of an expression entry in a Query moves.
 */
public interface QueryExpressionCaretListener {

    public void changed(String name, int caretPosition);
}
