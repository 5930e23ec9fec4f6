/*
 * Evaluates a user expression containing $N column references row by row against a PlotData table,
 * filling a PlotColumn with numeric results or a PlotFilter with boolean results. parseAndEvaluate
 * first calls parseExpression, which splits the text into literal segments paired with 0-based
 * column indexes plus a trailing suffix. Evaluation then rebuilds the text for each row through
 * substituteData and hands it to Expression_Parser. Segments and suffix live in fields that are
 * never cleared, so each parse adds to what earlier parses on the same instance left. After a
 * false return, getErrorCode and getColumnNumber report why.
 */
package solrenex.ptolemy.plot;

import com.jvt.exprparser.Expression_Parser;
import com.jvt.exprparser.SimpleNode;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ColumnExprParser 
{
    
    private PlotData      _plotdata        = null;
    /**
     * Text after the last column reference; it is appended to every substituted row.
     */
    private StringBuffer  _suffix          = new StringBuffer();
    /**
     * ColNumExpr entries in the order their references appear in the expression.
     */
    private ArrayList     _colNumExpr      = new ArrayList();
    /**
     * Stays 0 unless a failure occurs: 4 for a bad column reference, 5 when evaluation fails
     * before any row has succeeded.
     */
    private int           _errorCode       = 0;
    /**
     * Column reference text reported with error code 4, as the user wrote it.
     */
    private String        _colNumStr       = "";
     
    
    /**
     * Pairs the literal text that precedes a $ reference with that reference's 0-based column
     * index.
     */
    class ColNumExpr
    {
       private String  _expr ;
       private int     _colNum;
       
       public void setExpr(String expr)
       {
	  _expr = expr;
       }
       
       public void setColNum(int colNum)
       {
	  _colNum = colNum;
       }
       
       public String getExpr()
       {
	  return _expr;
       }
       
       public int getColNum()
       {
	  return _colNum;
       }
       
       
       public ColNumExpr()
       {
	  _expr    = null;
	  _colNum  = 0;
       }
       
       public ColNumExpr(int colnum, String expr)
       {
	  _expr    = expr;
	  _colNum  = colnum;
       }
    }
    
    
    /**
     * Only three digits are read per reference, so "$1234" refers to column 123 and the "4" stays
     * in the following literal text.
     */
    private static final int MAX_COL_DIGITS = 3;

    private static final char COL_PREFIX_CHAR = '$';

    public ColumnExprParser(PlotData plotdata)
    {
	_plotdata = plotdata;
    }
    
    
    // Splits expr into text segments each followed by a 1-based $N column
    // reference, plus the trailing text kept in _suffix.
    private boolean parseExpression(String expr)
    {
        int  i            = 0;
        char c            = 0;
        int pexpr         = 0;
        int pprev         = 0;
        int colNum        = 0;
	StringBuffer sbuf = new StringBuffer();
        boolean rc        = false;

	for (i=0;i<expr.length();i++)
	{
            c = expr.charAt(i);
	    
            if (c == COL_PREFIX_CHAR )
            {
		    char cbuf[]  = new char[MAX_COL_DIGITS];
		    int count    = 0;
		    String colStr    = null; 
		    // Marks the '$' so that the segment taken before it excludes the prefix character.
		    pprev  = i;
		    
		    // check if next character is digit otherwise colnumber not available
		    if ( i+1 >= expr.length() || !Character.isDigit( expr.charAt(i+1) ) ) 
		    {
			// Reports the character after the '$', or an empty string when the '$' ends the
			// expression.
			_errorCode  = 4; 
			_colNumStr  = i+1 < expr.length() ? "" + expr.charAt(i+1) : ""; 
			rc          = false;
			return rc;
		    }
		    
		    // read number of digits for column number
		    while ( i+1 < expr.length() && Character.isDigit( expr.charAt(i+1) ) )
		    {
			// Reaching the digit limit stops the loop and leaves i on the last digit read.
			if ( count < MAX_COL_DIGITS ) 
			{
			    cbuf[count]   = expr.charAt(i+1);
			    count         = count + 1;
			    i             = i + 1;
			}
			else
			    break;
		    }
		    

		    colStr = new String(cbuf,0,count);
		    try
		    {
			// Converts the 1-based reference to an index, so "$2" becomes 1; "$0" becomes -1 and
			// is rejected, with "0" reported.
			colNum  = Integer.parseInt(colStr) -1;
			if ( colNum < 0 || colNum >= _plotdata.getNumOfPlotColumns()) 
			{
			    _errorCode = 4;
			    _colNumStr  = "" + (colNum + 1); 
			    rc = false;
			    return rc;
			}
		    }
		    catch (NumberFormatException e )
		    {
			System.err.println(e.getMessage());
			_errorCode  = 4;
			_colNumStr  = colStr;
			rc = false;
			return rc;
		    }
		    
	    	    // The segment runs from the end of the previous reference up to this '$'.
	    	    ColNumExpr colnumexpr = new ColNumExpr(colNum, 
				expr.substring(pexpr,pprev));	

		    _colNumExpr.add(colnumexpr);
         
                    // i sits on the last digit here, so the next segment starts right after the
                    // reference; "$1+$2*2" yields ("",0), ("+",1) and suffix "*2".
                    if ( i < expr.length() )
                            pprev = pexpr = i + 1;
                    
		}
            }
                
            String suffix = "";
	    if ( pexpr >= 0 && pexpr <= expr.length() )
	    {
                // When the expression ends with a reference, pexpr equals the length and the
                // suffix is empty.
                suffix  = expr.substring(pexpr);
	    }

        _suffix.append(suffix);
        rc = true;
        return rc;
    }

    /**
     * Returns the row's expression text, or null as soon as any referenced cell in that row is
     * null.
     */
    private String substituteData(int rowNum)
    {
	int  i              = 0;
        boolean rc          = false;
	StringBuffer sbq    = new StringBuffer();
	ColNumExpr nce      = null;
	PlotColumn plotcol  = null;
	Double  d           = null;

	for (i=0;i<_colNumExpr.size();i++)
	{
	    nce                  = (ColNumExpr) _colNumExpr.get(i);
	    sbq.append(nce.getExpr());
	    plotcol = _plotdata.getPlotColumn(nce.getColNum());
	    d       = plotcol.getData(rowNum);
	    if ( d != null )
		sbq.append(d);
	    else
	       return null;
	}
        sbq.append(_suffix);
        String s = sbq.toString();
	return s;
    }




    /**
     * Adds one value per row in row order: null for rows with missing data or, after the first
     * success, for rows that fail. A failure before any success returns false with code 5, and
     * values added so far stay in plotcol.
     */
    private boolean evaluateExpression(PlotColumn plotcol)
    {

	SimpleNode       root  = null;
	ByteArrayInputStream stringstream             = null;
	int i                                         = 0;
	int numRows                                   = _plotdata.getNumOfRows();
        boolean rc                                    = false;
	boolean toldBefore                            = false; // an earlier row evaluated successfully
	
	for(i=0;i<numRows;i++)
	{
	    // substitute data to string

	    String expr  = substituteData(i);
	    
	    if ( expr != null )
	    {
		try
		{
		    // create the stream and call the parser
		    stringstream  = new ByteArrayInputStream(expr.getBytes());
		    Expression_Parser  parser = new Expression_Parser(stringstream);
		    root      = parser.parseExpression();
		    Object obj     = root.eval();
		    String objStr  = obj.toString();
		    // The result goes through its string form, so a non-numeric result throws and is
		    // handled as a failed row.
		    Double d       = new Double(objStr);
	 	    plotcol.addData(d);
		    rc                = true;
		    toldBefore        = true;
		}
		catch ( Exception e )
		{
		    System.out.println("Exception while evaluation of "+expr);
		    System.err.println(e.getMessage());
		    if ( toldBefore == true)
			plotcol.addData(null);
		    else
		    {
			_errorCode  = 5;
			return false;
		    }
		} 
		catch ( Error err )
		{
		    System.err.println(err.getMessage());
		    if ( toldBefore == true)
			plotcol.addData(null);
		    else
		    {
			_errorCode  = 5;
			return false;
		    }
		}
	    }		    
	    else
		plotcol.addData(null);
	}
	return true;
    }

    
    /**
     * Same row loop as the numeric version, but rows with missing data or later failures record
     * false.
     */
    private boolean evaluateExpression(PlotFilter plotfilter)
    {
        Object obj                                    = null;
	SimpleNode       root  = null;
	ByteArrayInputStream stringstream             = null;
	int i                                         = 0;
	int numRows                                   = _plotdata.getNumOfRows();
        boolean rc                                    = false;
	boolean toldBefore                            = false; // an earlier row evaluated successfully
	
	for(i=0;i<numRows;i++)
	{
	    // substitute data to string

	    String expr  = substituteData(i);
	    
	    if ( expr != null )
	    {
		try
		{
		    // create the stream and call the parser
		    stringstream  = new ByteArrayInputStream(expr.getBytes());
		    Expression_Parser  parser = new Expression_Parser(stringstream);
		    root      = parser.parseExpression();
		    obj       = root.eval();
		    // A non-boolean result throws ClassCastException here and is handled as a failed row.
		    Boolean b =(Boolean) obj;
	 	    plotfilter.addData(b);
		    rc                = true;
		    toldBefore        = true;
		}
		catch ( Exception e )
		{
		    System.out.println("Exception while evaluation of "+expr);
		    System.out.println(e.getMessage());
		    if ( toldBefore == true)
			plotfilter.addData(new Boolean(false));
		    else
		    {
			_errorCode         = 5;
			return false;
		    }
		} 
		catch ( Error err )
		{
		    System.out.println(err.getMessage());
		    if ( toldBefore == true)
			plotfilter.addData(new Boolean(false));
		    else
		    {
			_errorCode         = 5;
			return false;
		    }
		}
	    }		    
	    else
		plotfilter.addData(new Boolean(false));
	}
    
	return true;
    }
    


    /**
     * Evaluation runs only after a successful parse; a parse failure returns false with code 4.
     */
    public boolean parseAndEvaluate(String expr , PlotColumn plotcol)
    {

	boolean rc       = true;

        rc = parseExpression(expr);
	if ( !rc ) 
	    return rc;
	
	rc = evaluateExpression(plotcol);
	
	return rc;
    }
    
    
    
    public boolean parseAndEvaluate(String expr , PlotFilter plotfilter)
    {

	boolean rc       = true;
	
	
        rc = parseExpression(expr);
	if ( !rc ) 
	    return rc;
	rc = evaluateExpression(plotfilter);
	
	return rc;
	
    }
    
    public int getErrorCode()
    {
	return  _errorCode;
    }
	
    /**
     * Meaningful only when getErrorCode returns 4; otherwise it holds an empty string.
     */
    public String getColumnNumber()
    {
	return _colNumStr;
    }
    
}
