/*
 * Shows the plot data of a PlotVOApplet as comma separated text in a Swing frame and, outside the
 * web app, saves it to a .csv file. The constructor runs init, which fills the text area with
 * either the selected points or the whole table, then addPanel, which wraps the panel in a
 * JOptionPane and sizes, centers and shows the frame. The applet's show-ASCII flag is cleared
 * while the frame is open and set back by the window-closing handler or by ClosingDialogBox.
 * Button presses reach the option pane's property listener, which either writes a file through
 * ASCIIWriter or closes the frame.
 */
package solrenex.ptolemy.plot;

import com.jvt.applets.ASCIIFilter;
import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;
import com.jvt.votable.ASCIIWriter;
import com.jvt.votable.PlotData;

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

import solrenex.ptolemy.gui.CloseListener;

public class PlotASCIIFormatDisplayDialog extends JFrame {
	/**
	 * A window that displays the plot data in comma separated values (CSV)
	 * format and can save it to a file.
	 */
	public PlotASCIIFormatDisplayDialog(Frame owner, PlotVOApplet pva,PlotButtons pb) {
		
		// init must run before addPanel, because addPanel reads _pva and adds
		// _votableDisplayPanel, which init creates. Any exception is printed and swallowed, which
		// can leave a partly built frame.
		try {
			setTitle("Display Data In ASCII Comma seperated values (CSV) format.");
			this._pb = pb;
			init(pva);
			addPanel();
			setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource(
					"/solrenex/ptolemy/plot/smallImg/voplotlogo.gif")));
		} catch (Exception ex) {
			System.out.println("Error while opening ASCII display dialog : "
					+ ex.toString());
		}
	}

	/**
	 * The web app gets only Close; _buttons1[1] is also the label compared to detect a save
	 * request.
	 */
	private static final String[] _buttons = {"Close"};
	private static final String[] _buttons1 = {"Close", "Save As File"};

	/**
	 * Ensures the close listener is told at most once, since both the window-closing handler and
	 * ClosingDialogBox call _handleClosing.
	 */
	private boolean _doneHandleClosing = false;

    /** Handle the content's window closing event, if it supports
     *  close listeners.
	 */
	protected void _handleClosing() {
		// The frame itself and the label of the last pressed button are passed to the listener.
		if (contents instanceof CloseListener) {
			if (!_doneHandleClosing) {
				_doneHandleClosing = true;
				((CloseListener) contents).windowClosed(this, this._buttonPressed);
			}
		}
	}
	
	//	 Private methods.
	private void addPanel() {
		_panel = new JPanel();		
		_panel.setLayout(new BoxLayout(_panel,BoxLayout.Y_AXIS));
		_panel.add(_votableDisplayPanel);
		contents = _votableDisplayPanel;
		if(_pva.isWebApp())
		 _optionPane = new JOptionPane(
				_panel,JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_OPTION,null,_buttons,_buttons[0]);
		else
			 _optionPane = new JOptionPane(
						_panel,JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_OPTION,null,_buttons1,_buttons1[0]);		
		_optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				// Reacts only while the frame is visible, to this pane's value changes.
				if (isVisible()
						&& (e.getSource() == _optionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
								.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = _optionPane.getValue();
					// Resetting the value below fires another property change; this return ignores
					// that echo.
					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						return;
					}
					// Clearing the value lets a second press of the same button register as a new
					// change.
					_optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
					if (value instanceof String) {
						_buttonPressed = (String) value;
					}					
					
					
					if (_buttons1[1].equals(_buttonPressed)) {
						// With no plot data loaded, the frame closes and shows an error.
						if(_pva.getPlotData()==null)
							ClosingDialogBox();							
						else{
							String filename = "";
							// The selection is read again at save time, so it matches the current
							// plot rather than the one at opening.
							selectedIndexs = _pva.getSelectedPointsIndex();
							try {
								JFileChooser chooser = new JFileChooser(_currentDirectory);
								chooser.addChoosableFileFilter(new ASCIIFilter());
								// Only an approved choice writes a file; on cancel the frame stays
								// open.
								int retval = chooser.showSaveDialog(_pva);
								if (retval == JFileChooser.APPROVE_OPTION) {
									File fname = chooser.getSelectedFile();
									String fileName = fname.toString();
									String fileExt1 =".CSV";
									String fileExt2 =".csv";
									// For example "data" becomes "data.csv" and "data.CSV" is
									// kept, but "data.Csv" becomes "data.Csv.csv".
									if (!fileName.endsWith(fileExt1)&& !fileName.endsWith(fileExt2)){
										fileName = fileName + fileExt2;
										fname = new File(fileName);
									}
								
									FileOutputStream out = new FileOutputStream(fname);
									// Unlike the display methods, the writer here is built without
									// the argument 100.
									ASCIIWriter _aw = new ASCIIWriter(_pva);
									filename = fname.getName();
									// The checkbox decides whether only the selected points or all
									// data are written to the file, which is closed either way.
									try {
										if(_dataDisplayed.isSelected())
											_aw.getSelectedDataInASCIIFormat(out,selectedIndexs);
										else
											_aw.getDataInASCIIFormat(out);
									} finally {
										out.close();
									}
								
								_currentDirectory = chooser.getCurrentDirectory();
								JOptionPane.showMessageDialog(null,filename+ " Saved", "Saved", JOptionPane.INFORMATION_MESSAGE);
								// Returning after a successful save keeps the frame open for more
								// saves.
								return;
								}
								
							} catch (Exception ex) {
								// The name is empty if the failure came before it was set, such as
								// when the file could not be opened.
								JOptionPane.showMessageDialog(null,filename+ " Not Saved","Error",
										JOptionPane.INFORMATION_MESSAGE);
								ex.printStackTrace();
							}
						}
					}						
						else{
							ClosingDialogBox();							
						}
						
						
					
				}

			}
		});

		// Display the dialog.
		getContentPane().add(_optionPane);
		pack();
		setResizable(true);
		// Overrides the packed size, so the frame always opens at 800 by 600.
		setSize(dialogboxWidth,dialogboxHeight);		
		
		//TO center the dialog on screen
		Toolkit kit = Toolkit.getDefaultToolkit();	
		// For example, a 1920 by 1080 screen places the 800 by 600 frame at (560, 240).
		this.setLocation(((kit.getScreenSize().width- this.getSize().width)/2), 
						 ((kit.getScreenSize().height -this.getSize().height)/2));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				_pva.setShowASCIIData(true);
				_handleClosing();
			}
		});
		setVisible(true);
	}

	private void init(PlotVOApplet pva) {
		this._pva = pva;
		this._pd = this._pva.getPlotData();
		// Cleared for as long as this frame is open; both close paths set it back to true.
		this._pva.setShowASCIIData(false);		
		_dataDisplayed = new JCheckBox("Display Data Of Selected Points");		
		_dataDisplayed.addItemListener(new CheckboxListener());	
		_votableDisplayPanel = new JPanel(new BorderLayout());
		//	size of the votable text area
		_votableDisplayArea = new JTextArea(textareaWidth, textareaHeight);
		// Any selected point starts the frame in selected-points mode; a null or empty selection
		// shows the whole table.
		selectedIndexs= _pva.getSelectedPointsIndex();
		if(selectedIndexs !=null && selectedIndexs.size()>0){
			// Checking the box fires CheckboxListener, which already renders the selected points,
			// so the next call renders them a second time.
			_dataDisplayed.setSelected(true);
			showSelectedPointsTable();			
		}		
		else{ 			
			showEntireTable();						
		}
		_votableDisplayPane = new JScrollPane(_votableDisplayArea);
		_votableDisplayPanel.add(_votable, BorderLayout.NORTH);
		_votableDisplayPanel.add(_votableDisplayPane, BorderLayout.CENTER);
		_votableDisplayPanel.add(_dataDisplayed, BorderLayout.SOUTH);
		
		// In the web app the directory stays null, but that mode offers no save button.
		if(!(_pva.isWebApp()))
		_currentDirectory = new File(System.getProperty("user.dir"));	
	}
	
	class CheckboxListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {

			// If the plot data has gone, toggling the box closes the frame with an error instead
			// of rendering.
			if ((PlotASCIIFormatDisplayDialog.this._pva.getPlotData() != null)) {
				if (_dataDisplayed.isSelected()){ 
					showSelectedPointsTable();
				}
				else{
					showEntireTable(); 
				}
			} else {
				ClosingDialogBox();
			}

		}
	}	
	
	private void showEntireTable(){
		// The writer gets the argument 100, which the save path does not pass; the output is kept
		// in _truncatedVOTable.
		ASCIIWriter aw = new ASCIIWriter(_pva,100);		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		aw.getDataInASCIIFormat(out);		
		_truncatedVOTable =  out.toString();		
		_votableDisplayArea.setText(_truncatedVOTable);
		// Moves the caret to the start so the scroll pane shows the top of the text.
		_votableDisplayArea.setCaretPosition(0);		
	}
	
	private void showSelectedPointsTable(){
		// Reads the selection again so each toggle shows the latest selected points.
		selectedIndexs= _pva.getSelectedPointsIndex();
		ASCIIWriter aw = new ASCIIWriter(_pva,100);	
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		aw.getSelectedDataInASCIIFormat(out,selectedIndexs);		
		_truncatedVOTable =  out.toString() ;		
		_votableDisplayArea.setText(_truncatedVOTable);
		_votableDisplayArea.setCaretPosition(0);		
	}
	
	/**
	 * This hides the window, then disposes it.
	 */
	private void ClosingDialogBox(){	
		// The error is shown only when no plot data is loaded; the frame is then hidden, the
		// applet flag restored, the listener told, and the frame disposed, in that order.
		if (_pva.getPlotData()==null){
			JOptionPane.showMessageDialog(null, _noVOTable, "Error",
					JOptionPane.INFORMATION_MESSAGE);
		}
		setVisible(false);
		_pva.setShowASCIIData(true);		
		_handleClosing();		
		dispose();
	}	
	// Fields.
	/** The content panel. */
	public Component contents;

	/** The plot applet. */
	public PlotVOApplet _pva = null;

	private PlotData _pd = null;

	private PlotButtons _pb = null;
	
	/** The scroll pane that contains the _votableDisplayArea JTextArea. */
	private JScrollPane _votableDisplayPane;
	
	/** The panel that holds _votableDisplayPanel. */
	private JPanel _panel;

	/** The panel that has the label, the text area and the check box. */
	private JPanel _votableDisplayPanel;

	/** Text area where the data is displayed. */
	private JTextArea _votableDisplayArea;

	private int _verticalscrollbar =  ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;

	private int _horizontalscrollbar = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;

	private JLabel _votable = new JLabel("VOTable  : ");

	/** custom option pane implementation.*/ 
	private JOptionPane _optionPane;
	
	private JCheckBox _dataDisplayed;
	
	/** dialog box height. */
	public static final int dialogboxHeight = 600;
	
	/**	dialog box width. */
	public static final int dialogboxWidth = 800;

	/** text area height.  */
	public static final int textareaHeight =27;

	/** text area width.  */
	public static final int textareaWidth = 60 ; 
	
	/** button pressed name. */
	protected String _buttonPressed = "";
	
	/**
	 * Refreshed by init, by showSelectedPointsTable and before each save.
	 */
	public ArrayList selectedIndexs ;

	String _truncatedVOTable = "";
	
	/**
	 * The directory of the last successful save, used as the start of the next file chooser.
	 */
	File _currentDirectory  ;
	
	/** Error message shown when no VOTable is loaded. */
	String _noVOTable = "There is no VOTable loaded ";

}
