package solrenex.ptolemy.plot;

import com.jvt.applets.PlotVOApplet;
import com.jvt.ext.ColumnException;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import solrenex.ptolemy.gui.CloseListener;
import solrenex.ptolemy.gui.Query;
import solrenex.ptolemy.gui.QueryExpressionCaretListener;
import solrenex.ptolemy.gui.QueryExpressionListener;
import solrenex.ptolemy.gui.QueryListener;

public class PlotTransformerDialog extends JDialog {

	/** Construct a dialog with the given owner frame and applet.
	 *  The owner may be null, in which case it is ignored, and in this case
	 *  the dialog may appear on top of all other windows.
	 *  @param owner The frame that creates this dialog.
	 *  @param pva The applet whose plot data gets the new columns.
	 */
	public PlotTransformerDialog (
			Frame owner, 
			PlotVOApplet pva) {                                              
		// The final argument makes the dialog modal.
		super(owner, "Create new virtual columns", true);
		// init must run first, because addPanel places _transPanel and focuses _wideQuery, both of
		// which init creates.
		init(pva);
		// addPanel ends by showing the modal dialog, so this call returns only after the dialog is
		// hidden, and the pack and dispose below run after that.
		addPanel(owner);

		pack();
		dispose();
	}

	// Creates the string array and passes it to the JOptionPane
	// Adds a property change listener to determine which button 
	// was pressed and what action to perform accordingly

	private void addPanel(Frame owner){
		JPanel myPanel = new JPanel();
		myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS)); 
		//add the panel for transformation
		myPanel.add(_transPanel);
		// Close notifications go to this component, through _handleClosing.
		_contents = _transPanel;
		_wideQuery.requestFocus();

		// JOPtionPane accepts Object type 
		_optionPane = new JOptionPane (
				myPanel,
				JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, 
				null,
				_buttons, 
				_buttons[0]);

		_optionPane.addPropertyChangeListener ( 
				new PropertyChangeListener() {
					public void propertyChange (
							PropertyChangeEvent event) {
						String prop = event.getPropertyName();
						// Events fired while the dialog is hidden are dropped, including those
						// from resetting the value after a Close press.
						if ( !isVisible() ) {
							return;
						}

						// Required for the OptionPane to function
						/*
						 * The property chane can be one of VALUE or 
						 * INPUTVALUEJ
						 */			

						if (( event.getSource() == _optionPane ) 
								&& ( prop.equals( JOptionPane.VALUE_PROPERTY ) ||
										prop.equals( JOptionPane.INPUT_VALUE_PROPERTY))) {

							Object value = _optionPane.getValue();
							if (value == JOptionPane.UNINITIALIZED_VALUE) { 
								// an uninitialized value is ignored
								return;
							}
							/*
							 * clicking on the button sets the value after which 
							 * the handlers are called. to avoid endless loop we
							 * have to set it back to uninitialized
							 */

							_optionPane.setValue ( JOptionPane.UNINITIALIZED_VALUE ) ;

							// A non-String value keeps the last recorded button name, and the
							// dispatch below acts on that name.
							if ( value instanceof String ) {
								_buttonPressed = ( String ) value;
							}

							// Process the button clicked
							// Take appropriate action	

							if ( _buttons[0].equals ( _buttonPressed ) ) {
								// add the virtual column.
								// On successful addition, update 
								// the metadata stuffs that requires updation
								// like adding the new column in the metadata table.		

								boolean success = applyChanges();

								// On failure the panel is left as it is, so the user can correct
								// the entered values.
								if ( !success ) {
									//do not clear the panel
									// return instead
									return ;
								}

								// remove the previous table
								_transPanel.removeAll();
								// This builds a new Query, so the name, expression and unit fields
								// come back empty and the table is rebuilt from the plot data that
								// now holds the new column.
								createColumnsTable();
								_transPanel.invalidate();
								_transPanel.validate();							

							} else if ( _buttons[2].equals ( _buttonPressed ) ) {
								// help button is hit.
								JOptionPane.showMessageDialog(
										null,
										availableFunctions,								    
										"Help for creating new virtual columns",
										JOptionPane.INFORMATION_MESSAGE );
							} else {	
								// default. Treat it like a 
								// Close Button Press.
								setVisible( false );
								// notify the contents that the dialog was closed
								_handleClosing();
							}							
						}
					}
				}
		);

		// Add it to the Dialog				
		getContentPane().add( _optionPane );

		// pack must come before centering, because the centering below uses the packed size.
		pack();
		setResizable ( false );

		// Center the Dialog
		if ( owner != null) {
			setLocationRelativeTo ( owner );
		} else {
			Toolkit tk = Toolkit.getDefaultToolkit();
			// Centers on the screen; e.g. a 1280x1024 screen and a 400x300 dialog give (440, 362).
			setLocation(
					( tk.getScreenSize().width - getSize().width ) / 2,
					( tk.getScreenSize().height - getSize().height ) / 2 );
		}

		// Disposal still fires windowClosing first, so the listener below still notifies the
		// contents.
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent we ) {
				_handleClosing();
			}
		});

		// make the widget visible
		setVisible(true);
	}

	// Notifies the contents, once, that the dialog has been closed.

	final void _handleClosing () {
		// Both the Close button and the window closing event lead here, so the flag ensures the
		// contents are told only once.
		if  ( ( _contents instanceof CloseListener) && ! _doneHandleClosing ) {
			_doneHandleClosing = true;
			((CloseListener)_contents).windowClosed( this, _buttonPressed );                                             
		}
	}

	//===============================================
	//Initializing the variables
	private void init(PlotVOApplet pva) {
		this._pva = pva;
		_pd = pva.getPlotData();

		_transPanel = new JPanel();

		//Create the columns table
		createColumnsTable();
	}


	private void createColumnsTable(){
		// create the field for entering the column name
		_wideQuery = new Query();

		_wideQuery.requestFocus();

		_wideQuery.requestFocus();

		_wideQuery.setTextWidth ( 20 );
		String value = "";

		_wideQuery.addLine("name",
				"Enter column name",
				value,
				"New column name");

		// field for entering expression
		value = "";
		_queryExpressionListener = _wideQuery.addLine(
				"expr", "Enter expression", value , "Expression for the new Column (e.g ($1+$2)*$3)", true );

		// field for entering unit
		value = "";
		_wideQuery.addLine(
				"unit", "Enter unit", value,  "Unit (e.g deg)");

		// Query listener that ignores changes
		_wideQuery.addQueryListener ( 
				new QueryListener() {                
					public void changed(String name) {

					}
				}
		);

		_wideQuery.addQueryCaretListener(
				new QueryExpressionCaretListener(){

					// Keeps the expression field's caret in step with the caret position that is
					// passed in.
					public void changed(String value, int carretPosition) {
						// keep the expression field's caret in step
						_queryExpressionListener.setCaretPosition( carretPosition );

					}
				} 
		);

		// create the table
		try{
			_table = new PlotColumnTable(_pd, _queryExpressionListener);
			_table.setPreferredScrollableViewportSize(new Dimension(200, 160));    
			_scrollPane = new JScrollPane(_table);

			_scrollPane.setRequestFocusEnabled ( false );


			// Put the table stuffs into a panel
			_columnMetadata = new JPanel( new BorderLayout() );

			// Add the informative label
			JLabel label = new JLabel ( "Click on a row to choose a Column Id." );
			JVTUtil.usePlainFont ( label );
			_columnMetadata.add( label, BorderLayout.NORTH );
			label  = new JLabel ( " " );			
			_columnMetadata.add( label, BorderLayout.CENTER );
			_columnMetadata.add( _scrollPane, BorderLayout.SOUTH ); 

			TitledBorder tb = new TitledBorder("Column Metadata");     
			_columnMetadata.setBorder(tb);

			_transPanel.setLayout( new BorderLayout() );
			_transPanel.add( _columnMetadata, BorderLayout.NORTH );

		} catch (Exception ex){      
			ex.printStackTrace();      
		}

		// Build the Operator Panel.
		JPanel operatorPanel = createOperatorPanel();
		_transPanel.add(operatorPanel, BorderLayout.CENTER);
		_transPanel.add(_wideQuery, BorderLayout.SOUTH);

		// Add Expression and Unit field
		JPanel optionPanel = new JPanel();
		// BorderLayout keeps one component per region, so optionPanel replaces _wideQuery in
		// SOUTH, and the next line re-parents _wideQuery into optionPanel.
		_transPanel.add(optionPanel, BorderLayout.SOUTH);
		optionPanel.add(_wideQuery);		
	}

	/**
	 * Creates a user column from an expression and adds it to the applet's plot data.
	 *
	 * @param pva the applet holding the plot data
	 * @param colName name of the new column
	 * @param colUnit unit of the new column
	 * @param colExpr expression for the new column
	 * @return true if the column was created
	 * @throws ColumnException on error when running as an external application
	 */
	public static boolean addColumn(PlotVOApplet pva, String colName,
			String colUnit, String colExpr) throws ColumnException {
		PlotData pd = pva.getPlotData();
		PlotColumn pc= new PlotColumn();                     

		// validate the given column name
		int error = checkColNameValid( pd, colName );
		// Positive codes index errorMessages directly, so every code checkColNameValid returns
		// must have an entry there.
		if ( error > 0 ) {	
			// An external application gets an exception, while the applet shows an error dialog
			// and returns false.
			if(pva.isExternalApplication())
				throw new ColumnException(errorMessages[error]);
			else
				JOptionPane.showMessageDialog(null, errorMessages[error], "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (colUnit == null ) {
			colUnit = "";
		}
		pc.setUnit(colUnit);
		pc.setName(colName);
		pc.setDatatype("double");
		/*
		 * Parse the expression and evaluate the column data
		 */
		boolean success = true;
		try {
			// A null expression passes this test, fails on trim below and ends in the generic
			// parse message (index 5).
			if (colExpr != null && colExpr.trim().length() <= 0) {

				// display a message that there is no expression entered
				if(pva.isExternalApplication()) 
					throw new ColumnException(errorMessages[3]);
				else
					JOptionPane.showMessageDialog(null,
							errorMessages[3],
							"Error",
							JOptionPane.ERROR_MESSAGE);
				return false;

			}
			colExpr = colExpr.trim();
			pc.setExpression(colExpr);

			//create the expression parser
			ColumnExprParser parser=new ColumnExprParser(pd);

			// parse the expression and get the data for the added column 
			// and mark it as a user created column
			success = parser.parseAndEvaluate(colExpr, pc);

			//check the error code
			if(!success){
				// Code 4 gets its own message naming the bad column number; every other parser
				// code must be a valid index into errorMessages.
				if(parser.getErrorCode() == 4){
					//invalid column number added
					String colNum = parser.getColumnNumber();
					if(pva.isExternalApplication()) 
						throw new ColumnException("Invalid column number : $" + colNum + ". Please check the expression.");
					else
						JOptionPane.showMessageDialog(null,
								"Invalid column number : $" + colNum + ". Please check the expression.",
								"Error",
								JOptionPane.ERROR_MESSAGE);
				} else {                    
					if(pva.isExternalApplication())
						throw new ColumnException(errorMessages[parser.getErrorCode()]);
					else
						JOptionPane.showMessageDialog(null,
								errorMessages[parser.getErrorCode()],
								"Error",
								JOptionPane.ERROR_MESSAGE);
				}
				return false;

			}  else {
				// Only a parsed and evaluated column is marked as user-created and added to the
				// plot data.
				pc.setUserCreated(true);

				//add the plot column to the plot data
				pd.addPlotColumn(pc);
				//reset plot data in the PlotVOApplet
				pva.setPlotData(pd, false);

				if( !pva.isExternalApplication() )
				{
					//message to the user that the column has been 
					//successfully created......
					JOptionPane.showMessageDialog(null,
							"Created column '" + pc.getName() + "' successfully.", "Success",
							JOptionPane.INFORMATION_MESSAGE);
				}
				return true;
			}  
		} catch (ColumnException ex){
			throw ex;
		} catch (Exception ex){
			if(pva.isExternalApplication())
				throw new ColumnException(errorMessages[5]);
			else
				JOptionPane.showMessageDialog(null,
						errorMessages[5],
						"Error",
						JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private boolean applyChanges() {
		// display the wait cursor while the data is being transformed
		JVTUtil.showWaitCursor(this);

		boolean result = false;
		try {
			result = addColumn(_pva, _wideQuery.getStringValue("name"), _wideQuery.getStringValue("unit"), _wideQuery.getStringValue("expr"));
		} catch (ColumnException e) {
			// The error is only printed, and result stays false, so the caller keeps the panel as
			// it is.
			System.out.println(e);
		}

		// reset the default cuersor
		JVTUtil.showDefaultCursor(this);
		return result;
	}

	private void printColData(PlotColumn pc){
		Double[] val = pc.getData();
		System.out.println(pc.getName() + " data length = " + val.length);

		for (int i = 0; i < val.length; i++) {
			System.out.println((val[i]).toString());
		}
		System.out.flush();
	}

	/**
	 * This checks for :
	 * (1) loaded plot data,
	 * (2) a non-empty column name,
	 * (3) the maximum length of the column name,
	 * (4) an existing column with the same name.
	 * 
	 * Returns error constant if so, else returns no error.
	 */

	public static int checkColNameValid(PlotData pd, String name) {

		//if there is no data loaded in the plot Data
		if (pd == null)
			return ERROR_NO_DATA;

		// The checks run in order, and the first one that fails decides the code; no data is
		// reported before a missing name.
		if ((name == null) || (name.trim().length() <= 0))
			return ERROR_NO_COL_NAME;

		// Check that the name length does not exceed a given value
		if (name.length() > 15)
			return ERROR_LARGE_COL_NAME;

		// check if there is a column name existing with this name ? If so return ERROR_COL_EXIST
		for (int i=0 ; i < pd.getNumOfPlotColumns() ; i++) {
			// The match is exact and case-sensitive, so "Flux" and "flux" can both exist.
			if(  name.equals( pd.getPlotColumn(i).getName() ) ) {
				//a column with is same exists
				return ERROR_COL_EXISTS;
			}
		}


		//there is no error
		return 0;
	}

	private JPanel createOperatorPanel(){
		//Create a button panel to hold 
		JPanel buttonPanel = new JPanel();
		// 3 rows of 6 give 18 cells, one per entry of OPERATOR_FUNCTION_COUNT.
		buttonPanel.setLayout(new GridLayout(3,6));

		//add a frame border
		TitledBorder tb = new TitledBorder("Operator Calculator");     
		buttonPanel.setBorder(tb);

		JButton operatorButtons[] = new JButton[ OPERATOR_FUNCTION_COUNT ];

		// Build the buttons one by one and add target listener to 
		// each button. Pass in the current index, to be used as an ID
		// this helps us to take different action, when different button on the
		// Operator panel are hit.		

		for (int nCounter = 0; nCounter < OPERATOR_FUNCTION_COUNT; nCounter++) {      
			operatorButtons[nCounter] = new JButton(operatorsOnDialog[ nCounter ]);
			addOperatorListener(nCounter, operatorButtons[nCounter] );
			buttonPanel.add(operatorButtons[nCounter]);	
			JVTUtil.usePlainFont ( operatorButtons[nCounter] );

			// set the tool tip for some of the panel functions
			if ( toolTipRequired[ nCounter ] ) {
				operatorButtons[ nCounter ].setToolTipText ( toolTipText [ nCounter ] ) ;
			}
		}	 
		return buttonPanel;
	}    


	/**
	 * The index is final so the anonymous listener can capture it.
	 */
	private void addOperatorListener(final int _nCounter,
			JButton operatorButton){

		operatorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_operatorButtons_actionPerformed(e, _nCounter);
			}
		});

	}

	/**
	 * passes the selected operator to the expression field
	 */
	private void _operatorButtons_actionPerformed(
			ActionEvent e, int _nCounter) {
		// The inserted text comes from operators, not the button label; e.g. the "torad" button
		// inserts "toradians".
		String operator = operators[_nCounter];
		// The first OPERATOR_COUNT entries are the arithmetic operators, and the flag passed with
		// them differs from the one passed for the functions.
		if (_nCounter < OPERATOR_COUNT) {
			_queryExpressionListener.changed(operator, true);
		} else {
			_queryExpressionListener.changed(operator, false);
		}
	}

	/** The contents pane.                                              
	 */
	public Component _contents;                                                     

	
	/** The button that the user pressed.
	 */
	protected String _buttonPressed = "";

	// The set of buttons.
	private final static String[] _buttons = { "Add" , "Close", "Help" };

	// Set to true once we have handled closing.
	private boolean _doneHandleClosing = false;

	private   JOptionPane  _optionPane;
	private   JTextArea    _messageArea;
	private PlotVOApplet _pva = null;
	private PlotData _pd = null;
	private Query _wideQuery;
	private JTable _table;
	private JScrollPane _scrollPane;
	private JPanel _transPanel;
	private JPanel _columnMetadata;


	private QueryExpressionListener _queryExpressionListener;

	private final static int MAX_COL_DIGITS = 3;
	private final static short ERROR_NO_COL_NAME = 1;
	private final static short ERROR_COL_EXISTS = 2;    
	private final static short ERROR_NO_DATA = 6;
	private final static short ERROR_LARGE_COL_NAME = 7;

	/**
	 * Indexed by error code; index 0 is the no-error value. Codes 3 to 5 are used by addColumn and
	 * the parser, and 6 and 7 by checkColNameValid.
	 */
	private static final String[] errorMessages = {
		"",
		"No Column name. Please enter a column name.",
		"Column name already exists. Please enter another name.",
		"No expression entered. Please enter an expression.",
		"Invalid column number. Please enter a correct expression.",
		"Exception while parsing expression. Please check that the expression is correct.",
		"No Data loaded in SolreNex",
		"Column name is too large. Please enter a name less than 15 characters."

	};                              

	// The operators that are available for use in the Plot Transformation Dialog
	private static final String[] operators = { 
		"+" , "-" , "*" , "/" , "log", "ln",
		"sqrt" , "pow" , "dexp", "exp",
		"cos" , "acos", "sin" , "asin",
		"tan" , "atan", "toradians", "todegrees"
	};

	// The functions that as dispalyed on the dialog
	private static final String[] operatorsOnDialog = { 
		"+" , "-" , "*" , "/" , "log", "ln",
		"sqrt" , "pow" , "dexp", "exp",
		"cos" , "acos", "sin" , "asin",
		"tan" , "atan", "torad", "todeg"
	};

	/**
	 * Parallel to operators, operatorsOnDialog and toolTipText; all four need
	 * OPERATOR_FUNCTION_COUNT entries in the same order.
	 */
	private static final boolean[] toolTipRequired = {
		false, false, false,  false, 
		true, true,
		false, false,
		true, true,
		false, false,
		false, false,
		false, false,
		true, true
	};

	private static final String[] toolTipText = {
		"", "", "", "",
		"Log to the base 10",
		"Natural Log",
		"", "",
		"10 raised to the value",
		"e raised to the value",
		"", "",
		"", "",
		"", "",
		"toradians", "todegrees"
	};

	/**
	 * The first four entries of operators are arithmetic; the remaining entries are functions.
	 */
	private static final int OPERATOR_COUNT = 4;
	/**
	 * Must equal the length of the operator arrays, or the panel loop goes past their end.
	 */
	private static final int OPERATOR_FUNCTION_COUNT = 18;

	//	 Will be used as the help message when help is clicked
	private static final String[] availableFunctions = {
		" ",        
		"Operators available for use in the Transformation Dialog Box    ",
		" ",
		"       ' + ',  ' - ',  ' * ',  ' / '  ",
		" ",
		"Functions available for use in the Transformation Dialog Box    ",
		" ",
		"       log(a)                          ln(a)",
		"       sqrt(a)                        pow(a,b)",
		"       dexp(a)                       exp(a)",
		"       cos(a)                         acos(a)",
		"       sin(a)                          asin(a)",
		"       tan(a)                          atan(a)",
		"       toradians(a)              todegrees(a)",
		" ",
		"For example, $1 + sin((3.14 * $2) / $2)",
		" "

	};
}
