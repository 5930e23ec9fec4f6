/*
 * Shows the applet's plot data as VOTable text in a Swing frame that wraps a JOptionPane, and on
 * desktop use lets the user write that data to a .xml file. The constructor calls init, which
 * reads the applet's point selection and fills a text area with a preview, then addPanel, which
 * wraps that panel in the option pane, wires button and window-close handling, and sizes, centres
 * and shows the frame. A checkbox decides whether the preview and the saved file hold all data or
 * only the selected point indices. Both closing paths set the applet's show-VOTable flag back to
 * true, undoing the false set in init.
 */
package solrenex.ptolemy.plot;

import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;
import com.jvt.applets.VOTableFilter;
import com.jvt.votable.PlotData;
import com.jvt.votable.VOTableWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import solrenex.ptolemy.gui.CloseListener;

/**
 * Simulates a dialog box using a JFrame. Displays the plot data in VOTable
 * format in a text area and lets it be saved as a VOTable document. A
 * checkbox at the bottom of the window toggles between the complete data of
 * the selected columns and the data of the selected rows only.
 */
public class PlotVotableDisplayDialog extends JFrame {
    //--------------------------------
    //           CONSTRUCTOR
    //--------------------------------

    /**
     * Creates and shows the dialog.
     *
     * @param   motherFrame : the parent frame
     * @param   pva : the applet whose data is displayed
     * @param   plotb : the plot buttons
     */
    public PlotVotableDisplayDialog(Frame motherFrame,
            PlotVOApplet pva, PlotButtons plotb) {

        // Any exception from init, addPanel or icon loading is only printed, and because addPanel
        // shows the frame at its end, a failure before that leaves the dialog unshown.
        try {

            setTitle("Display Data In VOTable Format.");

            _pb = plotb;
            // init must run before addPanel, because addPanel adds _votableDisplayPanel, which
            // init creates.
            init(pva);
            addPanel();

            setIconImage(Toolkit.getDefaultToolkit().createImage(
                    getClass().getResource(
                            "/solrenex/ptolemy/plot/smallImg/voplotlogo.gif")));

        } catch (Exception e) {
            System.out.println("Error while opening VOTable display dialog : "
                    + e.toString());
        }

    }

    //--------------------------------
    //           Code for the dialog box
    //--------------------------------

    private void addPanel() {
        
        _panel = new JPanel();
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));

        _panel.add(_votableDisplayPanel);        
        
        // contents is the component that _handleClosing notifies when the dialog closes.
        contents = _votableDisplayPanel;
        
        // Desktop use gets both labels, Close and Save As File, while a web app gets only Close.
        // The options are Strings, so the pane's value becomes the label of the button clicked.
        if (!_pva.isWebApp()) {
            _optionPane = new JOptionPane(_panel,
                    JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION,
                    null, _buttons1, _buttons1[0]);
        } else {
            _optionPane = new JOptionPane(_panel,
                    JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION,
                    null, _buttons, _buttons[0]);
        }

        _optionPane.addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        String prop = e.getPropertyName();

                        // Only value changes from this pane, while the frame is visible, are
                        // handled, so the reset below and events after hiding do nothing.
                        if (isVisible()
                                && (e.getSource() == _optionPane)
                                && (prop.equals(JOptionPane.VALUE_PROPERTY)
                                || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                            Object value = _optionPane.getValue();

                            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                                //ignore reset
                                return;
                            }

                            //Reset the JOptionPane's value.
                            //If you don't do this, then if the user
                            //presses the same button next time, no
                            //property change event will be fired.
                            _optionPane.setValue(
                                    JOptionPane.UNINITIALIZED_VALUE);
                            // A value that is not a String leaves _buttonPressed at its previous
                            // label. Before any click it is "", which falls through to the closing
                            // branch.
                            if (value instanceof String) {
                                _buttonPressed = (String) value;
                            }

                            // Only the Save As File label saves. Every other label, including
                            // Close, closes the dialog. In web mode that label is never offered.
                            if ((PlotVotableDisplayDialog._buttons1[1]
                                    .equals(_buttonPressed))) {
                                // With no plot data, ClosingDialogBox shows the no-VOTable error
                                // and then closes the dialog.
                                if (_pva.getPlotData() == null)
                                    ClosingDialogBox();
                                else {
                                    String file = "";
                                    // The selection is read again at click time, so the saved rows
                                    // follow the current selection rather than the one present
                                    // when the dialog opened.
                                    selectedIndexs = _pva.getSelectedPointsIndex();
                                    try {

                                        // On desktop the chooser opens in user.dir at first and
                                        // later in the last directory saved to. In web mode
                                        // _currentDirectory is null, and JFileChooser then uses
                                        // its default directory.
                                        JFileChooser fc = new JFileChooser(
                                                _currentDirectory);
                                        fc.addChoosableFileFilter(new VOTableFilter());

                                        int returnVal = fc.showSaveDialog(_pva);
                                        if (returnVal == JFileChooser.APPROVE_OPTION) {

                                            File votableFile = fc.getSelectedFile();
                                            String path = votableFile.toString();
                                            String ext = ".XML";
                                            String xml = ".xml";
                                            // Only the exact suffixes .xml and .XML are accepted.
                                            // For example "run1" becomes "run1.xml", "run1.XML" is
                                            // kept, and "run1.Xml" becomes "run1.Xml.xml".
                                            if (!(path.endsWith(ext)
                                                    || path.endsWith(xml))) {
                                                path = path + xml;
                                                votableFile = new File(path);
                                              
                                            }

                                            FileOutputStream fout = new FileOutputStream(
                                                    votableFile);

                                            VOTableWriter vw = new VOTableWriter(
                                                    _pva);
                                            // The name is taken before writing, so both messages
                                            // can show it. If opening the stream throws first, the
                                            // error message reads just " Not Saved".
                                            file = votableFile.getName();
                                            // The file is closed whether the writing fails or not.
                                            try {
                                                // The checkbox state decides the output: ticked
                                                // writes only the rows in selectedIndexs, unticked
                                                // writes all data. This writer uses the one-argument
                                                // constructor, unlike the preview.
                                                if (_dataDisplayed.isSelected()) {
                                                    vw.getSelectedDataInVOTableFormat(
                                                            fout,
                                                            selectedIndexs);
                                                } else {

                                                    vw.getDataInVOTableFormat(fout);
                                                }
                                            } finally {
                                                fout.close();
                                            }
                                            // The directory is remembered only after the write and
                                            // close succeed.
                                            _currentDirectory
                                                    = fc.getCurrentDirectory();
                                            JOptionPane.showMessageDialog(null,
                                                    file + " Saved",
                                                    "Saved",
                                                    JOptionPane.INFORMATION_MESSAGE);
                                        }
                                    } catch (Exception ex) {
                                        // Any exception from opening, writing or closing the file
                                        // lands here, and the dialog stays open.
                                        JOptionPane.showMessageDialog(null,
                                                file + " Not Saved",
                                                "Error",
                                                JOptionPane.INFORMATION_MESSAGE);
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                ClosingDialogBox();
                            }
                        }
                    }
                });

        // The option pane, not _panel, fills the frame. pack runs first, and then setSize
        // overrides its size with the fixed 800 by 600.
        getContentPane().add(_optionPane);

        pack();

        setResizable(true);

        setSize(dialogboxWidth, dialogboxHeight);

        Toolkit tk = Toolkit.getDefaultToolkit();
        // For a 1920 by 1080 screen this gives (1920-800)/2 = 560 and (1080-600)/2 = 240.
        int centreW = (tk.getScreenSize().width - getSize().width) / 2;
        int centreH = (tk.getScreenSize().height - getSize().height) / 2;

        setLocation(centreW, centreH);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The window's own close control skips ClosingDialogBox, so this listener restores the
        // applet flag and notifies contents itself. DISPOSE_ON_CLOSE then disposes the frame.
        addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        _pva.setShowVOTable(true);
                        _handleClosing();
                    }
                });

        setVisible(true);
    }

    /**
     * Handle closing the dialog.  This method invokes the CloseListener
     * windowClosed() method of the contents. 
     */
    protected void _handleClosing() {
        // _doneHandleClosing makes the notification happen at most once per dialog, whichever
        // closing path runs.
        if ((contents instanceof CloseListener) && !_doneHandleClosing) {
            _doneHandleClosing = true;
            ((CloseListener) contents).windowClosed(this, _buttonPressed);
        }
    }

    //-------------------------------------------
    //               GUI Init Component
    //-------------------------------------------
    private void init(PlotVOApplet pva) {
        _pva = pva;

        _pd = _pva.getPlotData();

        // The flag stays false while the dialog is open. Each closing path sets it back to true.
        _pva.setShowVOTable(false);
        _dataDisplayed = new JCheckBox("Display Data Of Selected Points");

        _dataDisplayed.addItemListener(new CheckboxListener());
        _votableDisplayPanel = new JPanel(new BorderLayout());

        _votableDisplayArea = new JTextArea(textareaWidth, textareaHeight);

        // A selection that is neither null nor empty ticks the checkbox and previews only those
        // rows. Otherwise the full table is previewed. The item listener is already attached, so
        // setSelected(true) also fires it before the explicit call below.
        selectedIndexs = _pva.getSelectedPointsIndex();
        if (selectedIndexs != null && selectedIndexs.size() > 0) {
            _dataDisplayed.setSelected(true);
            showSelectedPointsTable();

        } else {
            showEntireTable();
        }
        
        _votableDisplayPane = new JScrollPane(_votableDisplayArea);

        _votableDisplayPanel.add(_votable, BorderLayout.NORTH);
        _votableDisplayPanel.add(_votableDisplayPane, BorderLayout.CENTER);
        _votableDisplayPanel.add(_dataDisplayed, BorderLayout.SOUTH);

        if (!_pva.isWebApp()) {
            // In web mode _currentDirectory stays null.
            _currentDirectory = new File( System.getProperty( "user.dir" ));
        }
    }

    /*
     * Called when the display checkbox is set to display the complete data for
     * the selected columns.
     */
    private void showEntireTable() {

        // The preview comes from a writer built with an extra argument of 100, while saving uses
        // the one-argument constructor. The bytes are decoded with the platform default charset.
        VOTableWriter votableWriter = new VOTableWriter(_pva, 100);

        ByteArrayOutputStream ss = new ByteArrayOutputStream();
        votableWriter.getDataInVOTableFormat(ss);
        _truncatedVOTable = ss.toString();
        _votableDisplayArea.setText(_truncatedVOTable);
        // Moving the caret to 0 makes the scroll pane show the start of the document after
        // setText.
        _votableDisplayArea.setCaretPosition(0);
    }

    /*
     * Called when the display checkbox is set to display the data for only selected rows.
     */
    private void showSelectedPointsTable() {

        // The selection is read again on each toggle, so the preview matches the applet's current
        // selection.
        selectedIndexs = _pva.getSelectedPointsIndex();

        VOTableWriter votableWriter = new VOTableWriter(_pva, 100);
        ByteArrayOutputStream ss = new ByteArrayOutputStream();
        votableWriter.getSelectedDataInVOTableFormat(ss, selectedIndexs);
        _truncatedVOTable = ss.toString();
        _votableDisplayArea.setText(_truncatedVOTable);
        _votableDisplayArea.setCaretPosition(0);
    }

    class CheckboxListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            // If the plot data has gone by the time the checkbox is toggled, the dialog closes
            // with the no-VOTable error instead of rebuilding the preview.
            if (_pva.getPlotData() != null) {
                if (_dataDisplayed.isSelected()) {
                    showSelectedPointsTable();

                } else {
                    showEntireTable();
                }
            } else {
                ClosingDialogBox();
            }
        }
    }

    private void ClosingDialogBox() {
        // The error message appears only when no plot data is loaded. A plain Close with data
        // closes silently.
        if (_pva.getPlotData() == null) {
            JOptionPane.showMessageDialog(null,
                    _noVOTable,
                    "Error",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        // The frame is hidden, then disposed, as the window's own close control does.
        setVisible(false);
        // Both this path and the window-close listener restore the flag and call _handleClosing.
        // This path also hides the frame before disposing it.
        _pva.setShowVOTable(true);
        _handleClosing();
        dispose();
    }

    //--------------------------------
    //       DECLARATIONS
    //--------------------------------
    private static String[] _buttons = {"Close"};
    /**
     * The save handler compares against index 1, so the order of these labels matters.
     */
    private static String[] _buttons1 = {"Close", "Save As File"};
    private boolean _doneHandleClosing = false;
    private JOptionPane _optionPane;
    public Component contents;
    /**
     * Starts as "", so a non-String pane value before any button click is handled as a close.
     */
    protected String _buttonPressed = "";

    // GUI variables
    public PlotVOApplet _pva = null;
    private PlotData _pd = null;
    private PlotButtons _pb = null;
    private JScrollPane _votableDisplayPane;
    private JPanel _panel;
    private JPanel _votableDisplayPanel;
    private JTextArea _votableDisplayArea;
    private int _verticalscrollbar = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
    private int _horizontalscrollbar = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;
    private JLabel _votable = new JLabel("VOTable  : ");
    private JCheckBox _dataDisplayed;
    public static final int dialogboxHeight = 600;
    public static final int dialogboxWidth = 800;
    public static final int textareaHeight = 27;
    public static final int textareaWidth = 60;
    public ArrayList selectedIndexs;
    /**
     * Holds the text currently shown in the preview area and is replaced on each rebuild.
     */
    String _truncatedVOTable = "";
    File _currentDirectory;
    String _noVOTable = "There is no VOTable loaded ";

   
}
