package solrenex.ptolemy.plot;

import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import solrenex.ptolemy.gui.QueryExpressionListener;

/**
 * Read-only list of the plot columns; clicking a row passes its "$n" id to the expression
 * listener.
 */
public class PlotColumnTable extends JTable {

    private static final String [] columnNames = {
	"Column Id",
	"Column Name",
	"UCD",
	"Expression"
    };
    
    /** The expression for the original columns in the votable file. */
    private static final String ORIGINAL_COLS_IN_VOTABLE = "Original";
    
    private int _rowIndex;
    /**
     * Column 0 holds the "$n" id that is handed to the listener.
     */
    private final int _columnIndex = 0;
    /**
     * False until construction ends, because JTable can call valueChanged while the rows are added
     * and _expressionListener is still null.
     */
    private boolean _processListener;
    private QueryExpressionListener _expressionListener;
    
    public PlotColumnTable(PlotData plotdata, 
			   QueryExpressionListener listener) {
	super();

	_rowIndex = 0;
	_processListener = false;
	
	/* Create table columns names. */
	for ( int i = 0; i < columnNames.length; i++ ) {
	    ((DefaultTableModel)this.getModel()).addColumn(columnNames[i]);
	}
	
	Vector data = new Vector();
	
	/* Extract column name, id, ucd, etc. and add to the table. */
	for ( int i = 0; i < plotdata.getNumOfPlotColumns(); i++ ) {

	    Vector rowdata = new Vector();
	    
	    // Column id.
	    rowdata.add("$" + (i+1));
	    
	    PlotColumn column = plotdata.getPlotColumn(i);
	    // Column name.
	    rowdata.add(column.getName());
	    // UCD of the column.
	    rowdata.add(column.getUCD());
	    // Expression (for assignments it is not null).
	    String expression = column.getExpression();
	    // Null or blank expressions mark columns read straight from the VOTable.
	    if ( expression == null || expression.trim().length() <= 0 )
		expression = ORIGINAL_COLS_IN_VOTABLE;
	    rowdata.add(expression);
		
	    // Add all the above to vector data for use later. 
	    data.add(rowdata);
	    // Now add Vector rowdata to the table as a row.
	    ((DefaultTableModel)this.getModel()).addRow(rowdata);

	} // plotdata.getNumOfPlotColumns().

	// Turn off row and column selection.
	this.setRowSelectionAllowed(false);
	this.setColumnSelectionAllowed(false);
 
	// Set listener to respond to the table. 
	_expressionListener = listener;
	
	this.clearSelection();
	_processListener = true;

    } // PlotColumnTable.

    // The cells are read-only, so a click always passes the column's own id.
    public boolean isCellEditable(int row, int column) {
	return false;
    }

    
    // Listens when a row is selected by clicking the mouse once.
    public void valueChanged(ListSelectionEvent event) {

	if ( !_processListener )
	    return;

	int selectedRow = this.getSelectedRow();
	if ( selectedRow >= 0 ) {
	    String idString = 
		(String)this.getValueAt(selectedRow, _columnIndex);
	    
	    _expressionListener.changed(idString);    
	    
	    // Clearing lets the same row be clicked again; the valueChanged this triggers has no
	    // selected row and is ignored by the check above.
	    this.clearSelection();
	}
    }

    
} // PlotColumnTable.
