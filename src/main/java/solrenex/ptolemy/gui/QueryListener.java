package solrenex.ptolemy.gui;

/**
 * Told when the entry of the given name in a Query changes.
 */
public interface QueryListener {

    public void changed(String name);
}
