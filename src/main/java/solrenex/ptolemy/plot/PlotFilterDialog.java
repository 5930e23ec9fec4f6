/*
 * Shows a modal dialog where the user names a new data subset (a PlotFilter) and writes a
 * condition over the applet's plot columns. The constructor reads the applet's plot data and
 * builds one content panel: a column table, an operator calculator, a list of existing filters and
 * the name and expression fields. It wraps that panel in a JOptionPane with Add, Close and Help
 * buttons and blocks until the dialog is hidden. Add passes both fields to the static addFilter,
 * which checks the name, parses the expression against the plot data, stores the filter and hands
 * the data back to the applet; after a success the panel is rebuilt. Errors appear in a message
 * box, or are thrown as FilterException when the applet runs as an external application.
 */
package solrenex.ptolemy.plot;

import com.jvt.applets.PlotVOApplet;
import com.jvt.ext.FilterException;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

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
import java.util.Vector;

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

// //////////////////////////////////////////////////
// A dialog for letting the user specify parameters
// for new filters.
// ////////////////////////////////////////////////////
/**
 * This class displays a modal dialog for the user to define new filters.
 */
public class PlotFilterDialog extends JDialog {

    /**
     * Pop up a PlotFilterDialog.
     * 
     * @param parent
     *            the parent frame
     * @param pva
     *            the applet whose plot data receives the new filters
     */
    public PlotFilterDialog(Frame parent, PlotVOApplet pva) {
        // The true flag makes the dialog modal, so the setVisible(true) call at the end of
        // addPanel blocks until the dialog is hidden.
        super(parent, "Create new data subsets ", true);

        // init must run before addPanel, because addPanel adds _transPanel and focuses _wideQuery,
        // and init creates both.
        init(pva);

        addPanel(parent);
        // addPanel has already shown the modal dialog, so this line is reached only once the
        // dialog has been closed; the dialog is then disposed.
        _wideQuery.requestFocus();
        pack();
        dispose();

    }

    // Add the gui elements.
    
    private void addPanel(Frame parent) {

        JPanel jp = new JPanel();
        jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
        // _contents is what _handleClosing tests for CloseListener; _transPanel is a plain JPanel,
        // so that callback runs only if the public _contents field is replaced with a panel that
        // implements it.
        jp.add(_transPanel);
        _contents = _transPanel;
	    _wideQuery.requestFocus();
        
        // Because an explicit options array is passed, the pane shows the three labels of _buttons
        // instead of Yes/No, and its value becomes the label String of the button clicked; "Add"
        // is the initial default.
        _optionPane = new JOptionPane(
                jp, JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION, null, _buttons,
                _buttons[0]);
        _optionPane
                .addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        String prop = e.getPropertyName();

                        // The isVisible and source checks drop events that do not come from a live
                        // click on this pane; the setValue reset below fires another
                        // VALUE_PROPERTY event, which the UNINITIALIZED_VALUE test then ignores.
                        if (isVisible()
                                && (e.getSource() == _optionPane)
                                && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
                                        .equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                            Object value = _optionPane.getValue();

                            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                                // ignore reset
                                return;
                            }

                            // Reset the JOptionPane's value.
                            // If you don't do this, then if the user
                            // presses the same button next time, no
                            // property change event will be fired.
                            _optionPane
                                    .setValue(JOptionPane.UNINITIALIZED_VALUE);

                            // A value that is not a String leaves the label of the previous click
                            // in _buttonPressed.
                            if (value instanceof String) {
                                _buttonPressed = (String) value;
                            }
                            
                            // After a successful Add, the whole content panel is rebuilt:
                            // createFiltersTable makes a fresh Query, so both fields are emptied,
                            // and the filter list gains a row for the new subset. invalidate and
                            // validate then lay the new components out.
                            if (_buttons[0].equals(_buttonPressed)) {
                                if (!applyChanges()) {
                                    // the filter was not added; keep the
                                    // dialog as it is.
                                    return;
                                }
                                _transPanel.removeAll();
                                createFiltersTable();
                                _transPanel.invalidate();
                                _transPanel.validate();

                            } else if (_buttons[2].equals(_buttonPressed)) {
                                // popup a dialog
                                JOptionPane.showMessageDialog(null,
                                                availableFunctions,
                                                "Help for creating data subsets",
                                                JOptionPane.INFORMATION_MESSAGE);

                            } else {
                                // user has pressed the "Close" button.
                                setVisible(false);
                                // Hiding the dialog ends the blocking setVisible call in addPanel,
                                // so the constructor goes on.
                                _handleClosing();
                            }
                        }
                    }
                });

        // Add the JOptionPane to the panel to display it.
        getContentPane().add(_optionPane);
        // pack must come before the centering below, because getSize is only meaningful after the
        // dialog has been packed.
        pack();
        setResizable(false);
        // Center on the parent window, or on the screen if there is none.
        if (parent != null) {
            setLocationRelativeTo(parent);
        } else {
            Toolkit tk = Toolkit.getDefaultToolkit();
            // For example, a 1920x1080 screen and a 600x700 dialog give the location (660, 190).
            setLocation((tk.getScreenSize().width - getSize().width) / 2,
                    (tk.getScreenSize().height - getSize().height) / 2);
        }
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Closing from the title bar skips the option pane, so this listener is the path that
        // still reaches _handleClosing. The flag in that method keeps the callback from running
        // twice.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                // user has closed the window
                _handleClosing();
            }
        });
        setVisible(true);

     }

    /**
     * If the panel implements CloseListener, then call its windowClosed()
     * method. Do this only the first time this is called.
     */
    final void _handleClosing() {
        // The done flag is set only inside this branch, so it guards the callback only when
        // _contents is a CloseListener.
        if (_contents instanceof CloseListener) {
            if (_doneHandleClosing) {
                return;
            }
            _doneHandleClosing = true;
            ((CloseListener) _contents).windowClosed(this, _buttonPressed);
        }

    }
    /**
     * _pd holds the plot data as it was when the dialog opened and feeds both tables; addFilter
     * fetches the data from the applet again on its own.
     */
    private void init(PlotVOApplet pva){
    	_pva = pva;
	    _pd = pva.getPlotData();
	    _transPanel = new JPanel();
	    createFiltersTable();
    }
    
    /**
     * Builds, and after each Add rebuilds, the full content of _transPanel. Every call replaces
     * _wideQuery, the expression listener and both tables. Any exception is only printed, which
     * can leave the panel half built.
     */
    private void createFiltersTable() {
    	try {
			_wideQuery = new Query();
			_wideQuery.setTextWidth(20);
			// fill the name
			String initialName = "";
			_wideQuery.addLine("name", "Enter data subset name",
					initialName);

			// Expression Query
			String exprValue = "";
			// The listener returned for the expression line is kept; the caret listener, the
			// column table and the operator buttons all send their input to the expression field
			// through it.
			_queryExpressionListener = _wideQuery.addLine("expr", "Enter expression",
			        exprValue,
					"Expression for the new Filter (e.g $1 > 10)",
					true);

			_wideQuery.addQueryListener(new QueryListener() {
				public void changed(String name) {
				}
			});
			
			// Each caret move in the query is forwarded to the expression listener, so the
			// listener always holds the current cursor position of the expression field.
			_wideQuery.addQueryCaretListener(new QueryExpressionCaretListener(){
			    public void changed(String name, int newPos) {
			        _queryExpressionListener.setCaretPosition(newPos);
			    }
			});

			_wideQuery.requestFocus();

			// The column table gets the same expression listener as the operator buttons.
			_colTable = new PlotColumnTable(_pd, _queryExpressionListener);
			_colTable.setPreferredScrollableViewportSize(new Dimension(200, 160));
			// Create the scroll pane and add the table to it.
			_scrollPaneCol = new JScrollPane(_colTable);
			// JTable rows and columns should normally not be focused.
			_scrollPaneCol.setRequestFocusEnabled(false);

			
			_columnMetadata = new JPanel(new BorderLayout());
			JLabel l = new JLabel ("Click on a row to choose a Column Id.");
            JVTUtil.usePlainFont(l);
			_columnMetadata.add(l, BorderLayout.NORTH);
			// The blank label in the centre only adds space between the hint text and the column
			// table.
			_columnMetadata.add(new JLabel(" "), BorderLayout.CENTER);
			_columnMetadata.add(_scrollPaneCol, BorderLayout.SOUTH);
			TitledBorder tb = new TitledBorder("Column Metadata");
			_columnMetadata.setBorder(tb);
			

			// Row 0 of the filter list is always "None" with an empty condition, followed by one
			// row per existing filter in index order. With two filters this gives three rows, and
			// filterNames has length 3.
			Vector columnNames = new Vector();
			String[] filterNames = new String[_pd.getNumOfFilters() + 1]; // 1 extra	for 'None'.
			columnNames.add("Data Subset Name");
			columnNames.add("Condition");
			filterNames[0] = "None";
			Vector data = new Vector();
			Vector row = new Vector();
			row.add("None");
			row.add("");
			data.add(row);
			for (int i = 0; i < _pd.getNumOfFilters(); i++) {
				row = new Vector();
				PlotFilter pf = _pd.getPlotFilter(i);
				row.add(pf.getName());
				filterNames[i + 1] = pf.getName();
				String cond = pf.getExpression();
				row.add(cond);
				data.add(row);
			}

			_filterTable = new JTable(data, columnNames);
			_filterTable.setPreferredScrollableViewportSize(new Dimension(150, 100));
			// Create the scroll pane and add the table to it.
			_scrollPaneFilter = new JScrollPane(_filterTable);
			// JTable rows and columns should normally not be focused.
			_scrollPaneFilter.setRequestFocusEnabled(false);
			_scrollPaneFilter.setBorder(new TitledBorder("Filter(s)"));

			// Resulting layout: column metadata over the operator calculator at the top, and the
			// filter list over the name and expression fields at the bottom.
			JPanel p = createOperatorPanel();

			JPanel jp1 = new JPanel();
			jp1.setLayout(new BorderLayout());
			jp1.add(_columnMetadata, BorderLayout.NORTH);
			jp1.add(p, BorderLayout.SOUTH);

			_transPanel.setLayout(new BorderLayout());
			_transPanel.add(jp1, BorderLayout.NORTH);

			JPanel jp2 = new JPanel();
			jp2.add(_wideQuery);

			JPanel jp3 = new JPanel();
			jp3.setLayout(new BorderLayout());
			jp3.add(_scrollPaneFilter, BorderLayout.NORTH);
			jp3.add(jp2, BorderLayout.SOUTH);

			_transPanel.add(jp3, BorderLayout.SOUTH);
    	} catch ( Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Usable without the dialog. Checks run in order: name, then non-blank expression, then
     * parsing. Each failure either throws FilterException (external application) or shows an error
     * box and returns false. True means the filter was added and the plot data was passed back to
     * the applet.
     */
    public static boolean addFilter(PlotVOApplet pva, String filName, String expr) throws FilterException {
        PlotFilter pf = new PlotFilter();
        
        // emCode is an index into errorMessages; 0 means the name passed every check.
        int emCode = checkFilterNameValid(pva, filName);
        if ( emCode > 0 ) {
            if(pva.isExternalApplication()) {
                throw new FilterException(errorMessages[emCode]);
            } else {
                JOptionPane.showMessageDialog(null, errorMessages[emCode], "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } else {
            pf.setName(filName);
        }
        
        try {
            // A name that is empty or only whitespace maps to message 3.
            if(expr != null && expr.trim().length() <= 0 ) {
                if(pva.isExternalApplication()) {
                    throw new FilterException(errorMessages[3]);
                } else {
                    JOptionPane.showMessageDialog(null, errorMessages[3], "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else {
                expr = expr.trim();
            }
            pf.setExpression(expr);

            PlotData pd = pva.getPlotData();
            ColumnExprParser parser = new ColumnExprParser(pd);
            // parseAndEvaluate fills pf from the expression and returns false on failure; its
            // error code is then used as an index into errorMessages. Code 4 gets a message that
            // names the column instead, for example "Invalid column number : $7".
            if (!parser.parseAndEvaluate(expr, pf)) {
                String colNumber;
                int errorCode = parser.getErrorCode();
                // error code 4: invalid column number
                if (errorCode == 4) {
                    colNumber = parser.getColumnNumber();
                    if(pva.isExternalApplication()) {
                        throw new FilterException("Invalid column number : $"+ colNumber + ". Please check the expression.");
                    } else {
                        JOptionPane.showMessageDialog(null, 
                            "Invalid column number : $"+ colNumber + ". Please check the expression.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    if(pva.isExternalApplication()) {
                        throw new FilterException(errorMessages[parser.getErrorCode()]);
                    } else {
                        JOptionPane.showMessageDialog(null, errorMessages[parser.getErrorCode()],
                                "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }

                // In external mode both branches above have already thrown, so only the dialog
                // path gets here.
                return false;
            } else {
                pf.setUserCreated(true);
            }

            // The filter is added to the applet's own PlotData, and setPlotData then hands that
            // changed object back to the applet.
            pd.addPlotFilter(pf);

            pva.setPlotData(pd,true);
            if (!(pva.isExternalApplication())) {
                JOptionPane.showMessageDialog(null, "Created data subset '" + pf.getName() + "' successfully.",
                	"Success", JOptionPane.INFORMATION_MESSAGE);
            }

            return true;

        } catch (FilterException fe) {
            // keep the specific message raised above
            throw fe;
        } catch (Exception ioe) {
            // Any other exception during parsing or adding maps to message 5 (parse error).
            if(pva.isExternalApplication()) {
                throw new FilterException(errorMessages[5]);
                
            } else {
               JOptionPane.showMessageDialog(null, errorMessages[5], 
                    "Error", JOptionPane.ERROR_MESSAGE);
            
               ioe.printStackTrace();
            }       
        }
        // Reached only when the general handler above showed message 5 in dialog mode.
        return false;
    } 

    /**
     * Shows a wait cursor while addFilter runs. A FilterException can only arise in external mode;
     * it is printed and counts as failure. A false result makes the Add handler leave the dialog
     * unchanged.
     */
    private boolean applyChanges() {
        JVTUtil.showWaitCursor(this);
        String filName, exprValue;
        filName = _wideQuery.getStringValue("name");
        exprValue = _wideQuery.getStringValue("expr");
        boolean result = false;
        try {
            result = addFilter(_pva, filName, exprValue);
        } catch (FilterException fe) {
            System.out.println(fe);
        }
        JVTUtil.showDefaultCursor(this);

        return result;
    }
    
    /**
     * Returns an errorMessages index, checked in this order: no data loaded (7), empty or blank
     * name (1), more than 15 characters (8), duplicate name (2), reserved "None" (6), else 0. Only
     * the emptiness test trims, so a 16-character name gives 8. Duplicates are found by exact,
     * case-sensitive comparison.
     */
    private static int checkFilterNameValid(PlotVOApplet pva, String filName) {
        
        // Check that we have some data loaded
        if (pva.getPlotData() == null) {
            return 7;
        }
        
        // test for filter name != null
        if (filName == null || filName.trim().length() <= 0) {
            return 1;
        }

        // test that filter name is at most 15 characters
        if (filName.length() > 15) {
            return 8;
        }

        // test for duplicate filter names
        PlotData pd = pva.getPlotData();
        for (int i = 0; i < pd.getNumOfFilters(); i++) {
            String nme = pd.getPlotFilter(i).getName();
            if (filName.equals(nme)) {
                return 2;
            }
        }

        // test for "None"
        if ("None".equals(filName)) {
            return 6;
        }
        return 0;
    }

    /* All the Operator Calculator code */
    private JPanel createOperatorPanel() {
        JPanel _calculator = new JPanel();
        // 3 rows by 9 columns give exactly 27 cells, one for each of the OPERATOR_FUNCTION_COUNT
        // buttons.
        _calculator.setLayout(new GridLayout(3, 9));
        TitledBorder tb = new TitledBorder("Operator Calculator");
        _calculator.setBorder(tb);

        JButton buttons[] = new JButton[OPERATOR_FUNCTION_COUNT];
        for (int i = 0; i < OPERATOR_FUNCTION_COUNT; i++) {
            buttons[i] = new JButton(operatorsOnDialog[i]);
            // The loop index is the shared key into operators, operatorsOnDialog, toolTipRequired
            // and toolTipText.
            addOperatorListener(i, buttons[i]);
            _calculator.add(buttons[i]);
            JVTUtil.usePlainFont(buttons[i]);
            if (toolTipRequired[i]) {
                buttons[i].setToolTipText(toolTipText[i]);
            }
        }
        return _calculator;
    }

    /**
     * A separate method gives each anonymous listener its own final copy of the index.
     */
    private void addOperatorListener(final int i, JButton b) {
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _operatorButtons_actionPerformed(e, i);
            }
        });
    }

    /**
     * The button label can be shorter than the text inserted: index 25 shows "torad" but sends
     * "toradians". The first OPERATOR_COUNT entries (+ through !) pass true and the functions pass
     * false; the flag is interpreted by the expression listener.
     */
    private void _operatorButtons_actionPerformed(ActionEvent e, int i) {
        String expr = operators[i];
        if (i < OPERATOR_COUNT) {
            _queryExpressionListener.changed(expr, true);
        } else {
            _queryExpressionListener.changed(expr, false);
        }
    }

    // //////////////////////////////////////////////////////////////
    // // private members /////
    private static final String _buttons[] = { "Add", "Close", "Help" };

    /** The return value depends on which button was pressed. */
    protected String _buttonPressed = "";

    /** True when the handleClosing method has been called. */
    private boolean _doneHandleClosing = false;

    /**
     * The option pane holding the panel and the buttons of this dialog.
     */
    private JOptionPane _optionPane;
    
    /**
     * The following fields are an area to display messages within this panel.
     */
    private JTextArea _messageArea;
    private PlotVOApplet _pva = null;
    private PlotData _pd = null;
    /**
     * The query panels.
     */
    public Component _contents;
    private Query _wideQuery;
    private JTable _colTable;
    private JTable _filterTable;

    private JScrollPane _scrollPaneCol;
    private JScrollPane _scrollPaneFilter;

    private JPanel _transPanel;
    private JPanel _columnMetadata;
    /**
     * Listener for query listening
     */
    private QueryExpressionListener _queryExpressionListener;
    // the constant fields for Operators
    private static final int OPERATOR_COUNT = 13;
    private static final int OPERATOR_FUNCTION_COUNT = 27;
    /**
     * The text sent to the expression field; indexed in parallel with operatorsOnDialog,
     * toolTipRequired and toolTipText.
     */
    private static final String operators[] = { "+", "-", "*", "/", "<",
            "<=", ">", ">=", "==", "!=", "&&", "||", "!", "log", "ln", "sqrt",
            "pow", "dexp", "exp", "cos", "acos", "sin", "asin", "tan", "atan",
            "toradians", "todegrees" };

    private static final String operatorsOnDialog[] = { "+", "-", "*", "/", "<",
            "<=", ">", ">=", "==", "!=", "&&", "||", "!", "log", "ln", "sqrt",
            "pow", "dexp", "exp", "cos", "acos", "sin", "asin", "tan", "atan",
            "torad", "todeg" };

    /**
     * After the static block, only indices 13, 14, 17, 18, 25 and 26 (log, ln, dexp, exp,
     * toradians, todegrees) get a tooltip.
     */
    private static final boolean toolTipRequired[] = new boolean[OPERATOR_FUNCTION_COUNT];

    static {

        for (int i = 0; i < OPERATOR_FUNCTION_COUNT; i++) {
            toolTipRequired[i] = false;
        }
        toolTipRequired[13] = true;
        toolTipRequired[14] = true;
        toolTipRequired[17] = true;
        toolTipRequired[18] = true;
        toolTipRequired[25] = true;
        toolTipRequired[26] = true;

    }

    /**
     * Tooltip per button index; the empty entries belong to buttons without a tooltip.
     */
    private static final String toolTipText[] = { "", "", "", "", "", "", "",
            "", "", "", "", "", "", "Log to the base 10", "Natural Log", "",
            "", "10 raised to the value", "e raised to the value", "", "", "",
            "", "", "", "toradians", "todegrees" };

    /**
     * Each element is shown as one line of the Help message box.
     */
    private static final String availableFunctions[] = {
            " ",
            "Operators available for use in the Create new data subsets Dialog Box    ",
            " ",
            "       ' + ' ,  ' - ',  ' * ',  ' / ' , ' < ', ' <= ', ' > ', ' >= ', ' == '(EQUAL TO),",
            "' != ' (NOT EQUAL TO), ' && ' (AND), ' || ' (OR), ' ! ' (NOT EQUAL TO)                 ",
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
            "For example, $1 > 30 && ($2 < 100 || $3 >= 90) ", " " };

    /**
     * Indexed by the codes of checkFilterNameValid and of the parser: 0 is unused (valid), 3 is a
     * missing expression, 4 an invalid column and 5 a parse exception.
     */
    private static final String errorMessages[] = {
            "",
            "No filter name. Please enter a filter name.",
            "Filter name already exists. Please enter another name.",
            "No expression entered. Please enter an expression.",
		    "Invalid column number. Please enter a correct expression.",
		    "Exception while parsing expression. "
			    + "Please check that the expression is correct.",
		    "Please enter another filter name.",
            "No Data loaded in SolreNex.",
		    "Filter name is too large. Please enter a name less than 15 characters."};


}
