package solrenex.ptolemy.plot;

import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;
import com.jvt.ext.PlotException;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import solrenex.ptolemy.gui.CloseListener;

/* A dialog window for the user to specify the errorbars parameters
 * which can either be specified in the column taken as the error column
 * or in two diffrent cloumns for giving the upper and the lower limit
 * of the errorbar.
 * 
 */

public class PlotErrorBarsDialogBox extends JDialog {

	/* Panel holding a combo box at its preferred size
	 */
	static class ComboPanel extends JPanel {

		final PlotErrorBarsDialogBox dialogBox;

		/**
		 * Minimum and maximum are pinned to the preferred size, so layouts that honor them neither
		 * stretch nor shrink the combo.
		 */
		public Dimension getMinimumSize() {

			return getPreferredSize();
		}

		public Dimension getMaximumSize() {

			return getPreferredSize();
		}
		
		ComboPanel(PlotErrorBarsDialogBox db) {

			super(new FlowLayout(FlowLayout.LEFT));

			dialogBox = db;
		}
	}

	/* Creates a new instance of PlotErrorBarsDialogBox */
	public PlotErrorBarsDialogBox(Frame frame, PlotVOApplet pva, PlotButtons pb) {

		super();
		setTitle("Specify the Error Bars for the Plot");
		setModal(true);
		_pb = pb;
		init(pva);
		// This must come after _pb and _pva are set, because createPanel reads both.
		addPanel();
	}

	// adds the panel for creating the dialogbox
	private void addPanel() {

		_panel = new JPanel();
		_panel.setLayout(new javax.swing.BoxLayout(_panel, BoxLayout.Y_AXIS));

		// If an exception is thrown here, it is printed and a partly built panel is still shown.
		// With no columns, setSelectedIndex(0) throws IllegalArgumentException.
		try {
			
			createPanel();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		_optionPane = new JOptionPane(_panel, JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION,
				null, _buttons, _buttons[0]);

		_optionPane.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent e) {

				String prop = e.getPropertyName();

				if (isVisible() && (e.getSource() == _optionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
								.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

					Object value = _optionPane.getValue();

					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						
						return;
					}

					// JOptionPane fires a change only when its value changes, so resetting it lets
					// the same button be pressed again. The reset fires its own event, which the
					// check above ignores.
					_optionPane
							.setValue(JOptionPane.UNINITIALIZED_VALUE);

					// A value that is not a String leaves _buttonPressed unchanged.
					if (value instanceof String) {
						
						_buttonPressed = (String) value;
					}

					// Index 1 is "Apply" and index 2 is "Help". Reordering _buttons changes which
					// branch runs. Apply also falls through and closes the dialog.
					if (_buttons[1].equals(_buttonPressed)) {

						if (_showErrorBars.isSelected()) {

							_pc.setShowErrorBar(true);

						}

						else {

							_pc.setShowErrorBar(false);
						}

						// The combo items follow getColumnNames() from index 0, so the selected
						// index is also the column index.
						_pc
								.setUpperYErrorBarColumnIndex(_cmbErrorUpper
										.getSelectedIndex());
						
						_pc
								.setLowerYErrorBarColumnIndex(_cmbErrorLower
										.getSelectedIndex());
						
						try {

							// A failed redraw is only printed, and the dialog still closes.
							_pva.drawPlot(true, true);

						} catch (PlotException e2) {
							
							System.out.println(e2);
						}

					} else if (_buttons[2].equals(_buttonPressed)) {

						// Help returns early so the dialog stays open after the message.
						JOptionPane.showMessageDialog(null,
								errorBarInformation,
								"Help for creating error Bars",
								JOptionPane.INFORMATION_MESSAGE);

						return;
					}

					setVisible(false);
					_handleClosing();
					dispose();
				}
			}

		});

		getContentPane().add(_optionPane);
		pack();
		setResizable(false);
		// The fixed size overrides the packed size.
		setSize(dialogboxWidth, dialogboxHeight);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// This centers the dialog on the screen. For example, a 1920x1080 screen gives (735, 402).
		setLocation((toolkit.getScreenSize().width - getSize().width) / 2,
				(toolkit.getScreenSize().height - getSize().height) / 2);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowListener(new java.awt.event.WindowAdapter() {

			public void windowClosing(java.awt.event.WindowEvent evt) {

				_handleClosing();
			}
		});

		// The dialog is modal, so this call blocks until it is hidden, and the constructor only
		// returns after the user closes it.
		setVisible(true);

	}	
    /** If the dialog is closed, notify the close listener once. 
     */
    protected void _handleClosing() {
       
        // This only runs if the caller set contents to a CloseListener. The flag stops a second
        // notification when both the Close button and the window's close box lead here. If no
        // button was pressed, the listener receives "".
        if (contents instanceof CloseListener && !_doneHandleClosing) {
           
            _doneHandleClosing = true;
            ((CloseListener)contents).windowClosed(this, _buttonPressed);
        }
    }
    
    
	// initializes member variables
	private void init(PlotVOApplet pva) {

		_pva = pva;
	}

	// creates the Dialog Box
	private void createPanel() {

		_pd = _pva.getPlotData();
		_pc = _pd.getPlotColumn(_pb.getSelectedYIndex());
		
		String columnName = _pb.getSelectedYColumn();

		_yColumn = new JLabel(
				"The Selected Y column   : ");

		_yColumnName = new JLabel(columnName);
		JVTUtil.usePlainFont(_yColumnName);
		_errorbarInformation = new JLabel(
				"The Error Bars are calculated and drawn relative to the Y-Column");
		_upperError = new JLabel("Upper Limit Of Error Bar :");
		_lowerError = new JLabel("Lower Limit Of Error Bar :");
		_cmbErrorUpper = new JComboBox<>();
		_cmbErrorLower = new JComboBox<>();

		JVTUtil.usePlainFont(_cmbErrorUpper);
		JVTUtil.usePlainFont(_cmbErrorLower);

		_cmbErrorUpper.setBackground(_color);
		_cmbErrorLower.setBackground(_color);

		String[] columns = _pva.getColumnNames();

		for (int i = 0; i < _pva.getNumOfColumns(); i++) {

			String column = columns[i];
			
			// upper error column name
			
			String ecolumn = "E" + columnName;
			
			// lower error column name
			
			String lecolumn = "e" + columnName;
			
			_cmbErrorUpper.addItem(columns[i]);
			_cmbErrorLower.addItem(columns[i]);

			// The match is case-sensitive. A Y column "ABC" matches "EABC" for upper and "eABC"
			// for lower. Detection is skipped once error bars are shown, so a stored choice is
			// kept.
			if (!_pc.getShowErrorBar()) {

				if (column.equals(ecolumn)) {

					_rowIndexUpperError = i;
				}

				if (column.equals(lecolumn)) {

					_rowIndexLowerError = i;
				}
			}
		}
		
		if (!_pc.getShowErrorBar()) {

			// If only one error column is found, both limits use it. If neither is found, both
			// fall back to column 0.
			if (_rowIndexUpperError == -1 && _rowIndexLowerError > -1) {

				_rowIndexUpperError = _rowIndexLowerError;

			}

			if (_rowIndexLowerError == -1 && _rowIndexUpperError > -1) {

				_rowIndexLowerError = _rowIndexUpperError;
			}

			if (_rowIndexLowerError == -1 && _rowIndexUpperError == -1) {

				_rowIndexLowerError = 0;
				_rowIndexUpperError = 0;
			}
		}
		
		_showErrorBars = new JCheckBox();
		_showErrorBarsLabel = new JLabel("Show Error Bar");

		// The stored indices must be below the column count, or setSelectedIndex throws
		// IllegalArgumentException.
		if (_pc.getShowErrorBar()) {

			_showErrorBars.setSelected(true);
			_cmbErrorUpper.setSelectedIndex(_pc
					.getUpperYErrorBarColumnIndex());
			_cmbErrorLower.setSelectedIndex(_pc
					.getLowerYErrorBarColumnIndex());
		}
		
		else {
			
			_showErrorBars.setSelected(false);
			_cmbErrorUpper.setSelectedIndex(_rowIndexUpperError);
			_cmbErrorLower.setSelectedIndex(_rowIndexLowerError);

		}
		
		JPanel column = addColumnInfo();
		JPanel errorbar = addErrorBarInfo();		
		JPanel limits = addLimits();	
		JPanel showerrbar = addShowErrorBars();		
		
		// BoxLayout on the Y axis stacks the panels top to bottom in add order.
		_panel.add(column);
		_panel.add(errorbar);
		_panel.add(limits);		
		_panel.add(showerrbar);
		
	}
	
	// adds the column info panel
	private JPanel addColumnInfo() {
		
		JPanel columnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		columnPanel.add(_yColumn);
		columnPanel.add(_yColumnName);
		
		return columnPanel;
	}

	// adds the errobar info panel
	private JPanel addErrorBarInfo() {
		
		JPanel errInf = new JPanel(new FlowLayout(FlowLayout.LEFT));
		errInf.add(_errorbarInformation);
		
		return errInf;
	}
	
	// adds labels and combo boxes for the errorbar limits
	private JPanel addLimits() {
		
		// GridLayout fills rows in order, so the add order gives label then combo for each of
		// upper and lower.
		JPanel mainlimitPanel = new JPanel(new GridLayout(2,2));		
		
		JPanel ulabel =	addUpperLimitLabel();
		JPanel ucombo = addUpperLimitCombo();
		JPanel llabel = addLowerLimitLabel();
		JPanel lcombo = addLowerLimitCombo();
		
		mainlimitPanel.add(ulabel);
		mainlimitPanel.add(ucombo);
		mainlimitPanel.add(llabel);
		mainlimitPanel.add(lcombo);
		
		return mainlimitPanel;
	}
	
	// adds the panel for the upper limit Label
	private JPanel addUpperLimitLabel() {
		
		JPanel upperlimit = new JPanel(new FlowLayout(FlowLayout.LEFT));
		upperlimit.add(_upperError);		
		return upperlimit;
	}
	
	// adds the panel for the upper limit combobox
	private JPanel addUpperLimitCombo() {
		
		ComboPanel upCombo = new ComboPanel(this);		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		// This is a tenth of the screen width and a thirtieth of its height, so 1920x1080 gives
		// 192x36.
		_cmbErrorUpper
		.setPreferredSize(new Dimension(
				(int) (dim.getWidth() / 10),
				(int) (dim.getHeight() / 30)));
		upCombo.add(_cmbErrorUpper);
		return upCombo;
	}	
	
	// adds the panel for the lower limit Label
	private JPanel addLowerLimitLabel() {
		
		JPanel lowerlimit = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lowerlimit.add(_lowerError);		
		return lowerlimit;
	}
	
	// adds the panel for the lower limit combobox
	private JPanel addLowerLimitCombo() {
		
		ComboPanel loCombo = new ComboPanel(this);		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		_cmbErrorLower
		.setPreferredSize(new Dimension(
				(int) (dim.getWidth() / 10),
				(int) (dim.getHeight() / 30)));
		loCombo.add(_cmbErrorLower);
		return loCombo;
	}
	
	// adds the show Error Bars panel
	private JPanel addShowErrorBars() {
		
		JPanel showError = new JPanel(new FlowLayout(FlowLayout.LEFT));
		showError.add(_showErrorBars);
		showError.add(_showErrorBarsLabel);
		
		return showError;
	}
	
	
	// DialogBox button names
	private static final String _buttons[] = {"Close", "Apply", "Help"};
	
	// has Dialog Box closed
	private boolean _doneHandleClosing = false;
	
	// Dialog Box properties
	private JOptionPane _optionPane;

	// reference to the plotapplet object
	private PlotVOApplet _pva = null;

	// reference to the PlotData object
	private PlotData _pd = null;

	// reference to the PlotButtons object
	private PlotButtons _pb = null;

	// various panels
	private JPanel _panel;
	private JPanel _mainPanel;
	private JPanel _columnPanel;
	private JPanel _errorUpperPanel;
	private JPanel _errorLowerPanel;
	private JPanel _errorbarInformationPanel;
	private JPanel _showErrorBarPanel;

	// various label components
	private JLabel _yColumn;
	private JLabel _upperError;
	private JLabel _lowerError;
	private JLabel _yColumnName;
	private JLabel _errorbarInformation;
	private JLabel _showErrorBarsLabel;

	// various combo boxes
	private JComboBox _cmbYcolumn;
	private JComboBox _cmbErrorUpper;
	private JComboBox _cmbErrorLower;

	// checkbox for selecting whether to show the error bars
	private JCheckBox _showErrorBars = null;

	// dialog box height and width
	public static final int dialogboxHeight = 275;
	public static final int dialogboxWidth = 450;

	// indices for error bars
	private int _rowIndexLowerError = -1;
	/**
	 * A value of -1 means no matching column has been found yet.
	 */
	private int _rowIndexUpperError = -1;

	// plotcolumn of the y-column in the plot
	private PlotColumn _pc;
	
	// information message shown to the user
	private static final String[] errorBarInformation = {
			"The Error Bars are calculated and drawn relative to the Y-Column.\n"
					+ "\nFor any Y-Column ABC the error values should be specified in the column E_ABC(upper case) \n"
					+ "or e_ABC(lower case).\n"
					+ "If e_ABC contains the error then the error bar is drawn between \n"
					+ "ABC - e_ABC (the lower limit of the error bar) and ABC + e_ABC (the upper limit of the error bar). \n"
					+ "\nFor e.g.\n If the Y Coordinate = 31,Upper limit of errorbar = 1 and lower limit = 2. \n"
					+ "Then Error Bar is drawn parellel to the Y-axis from Y-column value 32(31+1) to \n"
					+ "Y-column value 29(31-2).\n"
					+ "\nThe user can also specify any column as the error column." };
	
	// name of the last button pressed
	protected String _buttonPressed = "";
	
	// contents of Dialog Box
	public Component contents;
	
	// combo box background color
	private Color _color = Color.white;


}
