package solrenex.ptolemy.gui;

import java.awt.Window;

/**
 * Told when the window that holds a component is closed, with the button that closed it.
 */
public interface CloseListener {

    public void windowClosed(Window window, String button);
}
