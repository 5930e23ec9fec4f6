package solrenex.ptolemy.plot;

import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A container to keep all the properties of the PlotBox.
 *
 */
public class PlotBoxProperties implements Serializable
{

    /**
     * Constructor
     */
    public PlotBoxProperties() 
    {
	// Setup strings
	YLabel = new String();
	NoFils = 0;
	Marks = new String("dots");

	// Defaults
	Colors = true;
	Histogram = false;
	Connected = false;
	Width = 0;
	BinWidth = -1.0;

	// Arrays
	_plotInfo = new ArrayList();
	_plotPoints = new ArrayList();
	_plotFilterData = new ArrayList();

    }

    /**
     * Returns the length of the PlotInfo ArrayList.
     *
     * @return the size of the ArrayList.
     */
    public int getPlotInfoSize()
    {
	return _plotInfo.size();
    }

    /**
     * Method to initialise the object.
     * 
     * @param pva the instance of the PlotVOApplet. 
     * @param pb the instance of the PlotBox to get the rest of the properties.
     * @param buttons the instance of the PlotButtons.
     */
    public void setPlotBoxProperties(PlotVOApplet pva, PlotBox pb, 
                                     PlotButtons buttons)
    {
	// The session objects are never written by writeObject, so a deserialized instance has them
	// null and needs this call before addPlotInfo.
	this.pb = pb;
	this.pva = pva;
	this.buttons = buttons;

        Title = this.pb.getTitle();
        XLabel = this.pb.getXLabel();
        YLabel = this.pb.getYLabel();
	NoPlots = this.pva.getNumPlots();
        Grid = this.pb.getGrid();
        Colors = this.pb.getColor();
        Overlay = this.pva.toOverlay();
        Histogram = this.pva.isHistogram();
	Height = this.pva.getAppletHeight();
	Width = this.pva.getAppletWidth();
        XRange = this.pb.getXRange();
	YRange = this.pb.getYRange();
        XTicks = this.pb.getXTicks();
        YTicks = this.pb.getYTicks();
        Background = this.pva.getBackColor();
        Foreground = this.pva.getForeColor();

	// Only histograms carry a bin width, and writeObject saves BinWidth only when Histogram is
	// true.
	if ( pb instanceof Histogram ) {
	    Histogram hist = (Histogram)pb;
	    BinWidth = hist.getBinWidth();
	}

	if ( pb instanceof Plot ) {
	    Plot plot = (Plot)pb;
	    Marks = plot.getMarksStyle();
	    Impulses = plot.getImpulses();
	    Connected = plot.getConnected();
	}

	// Starting a session drops the points of the earlier one and marks none as given, so
	// writeObject will skip _plotPoints until addPlotData runs.
	dataGiven = false;
	_plotPoints.clear();
	NoCols = 0;
    }

    /**
     * Method to add all necessary plotting information to a new instance of the
     * PlotInfo class.
     */
    public void addPlotInfo(int ds)
    {

	PlotInfo info = new PlotInfo();
	info.addSelectedXColName(buttons.getSelectedXColumn());
	info.addSelectedYColName(buttons.getSelectedYColumn());
	info.addSelectedFilterName(buttons.getSelectedFilter());
	info.addCatalogueIndex(pva.getCurrentPlotDataIndex());

	String legend;

	// Remove default legend name.
	if ( ds == 1 ) {
	    PlotInfo _info = (PlotInfo)_plotInfo.get(0);
	    legend = pb.getLegend(0);
	    _info.addLegend(legend);
	}
	
	// Add legend name.
	if ( ds >= 1 ) {
	    legend = pb.getLegend(ds);
	    info.addLegend(legend);
	}
	info.addXLog(buttons.isLogX());
	info.addYLog(buttons.isLogY());
	info.addSelectedXColIndex(pva.getColumnIndex(buttons.getSelectedXColumn()));
	info.addSelectedYColIndex(pva.getColumnIndex(buttons.getSelectedYColumn()));
	info.setCooSysIndex(buttons.getSelectedCooSysIndex());
	info.setDataset(ds);

	/* In case more than one plot are kept in this list then the
	   following check must be implemented. When a dataset changes
	it should be modified if it already exists.*/

	// Check what datasets were created in the current Applet
	// session i.e. have passed through addPlotData. If a dataset
	// is re-used then an object of the PlotInfo class must
	// replace the one that refers to the same dataset.  */
	for ( int i = 0; i < noPlotsAsYet; i++ ) {
	    PlotInfo _info = (PlotInfo)_plotInfo.get(i);
	    if ( _info.getDataset() == ds ) {
		_plotInfo.set(i,info);
		return;
	    }
	}

	
	// New 'empty' dataset. Add information to the list.
	noPlotsAsYet = ds + 1;
	_plotInfo.add(info);
    }

    /**
     * Returns the plotting information for the given dataset.
     *
     * @param ds the dataset.
     * @return an instance of the PlotInfo class for the specified dataset.
     */
    public PlotInfo getPlotInfo(int ds)
    {
	PlotInfo plotinfo;
	plotinfo = (PlotInfo)_plotInfo.get(ds);
	return plotinfo;
    }

    /**
     * Add the plotting data points for the current PlotVOApplet session
     * (resets every time we start a new PlotVOApplet session).
     *
     * @param dataSet the dataset containing the data points.
     * @param points array with the selected table column points.
     */
    public void addPlotData(int dataSet, Double[] points)
    {

	for ( int i = 0; i < NoCols; i++ ) {
	    // Check if data has been added for the given dataset
	    // already. If the selected data matches one of the ones
	    // in the ArrayList then return, since no need to add
	    // that data set.
	    PlotPoints plotpoints = (PlotPoints)_plotPoints.get(i);
	    if ( plotpoints.getIndex() == dataSet )  // already exist.
		return;
	}

	/* Reached this point so new container object for storing the
	   data points is therefore needed. */
	PlotPoints plotpoints = new PlotPoints();
	plotpoints.addData(dataSet, points);
	_plotPoints.add(plotpoints);
	// NoCols mirrors the size of _plotPoints and bounds every lookup, so both must change
	// together.
	NoCols += 1;
	dataGiven = true;
    }
    
    /**
     * Returns an object with the given dataset data.
     *
     * @param dataset the index of the dataset.
     * @return object with the PlotPoints points of the dataset.
     */
    public PlotPoints getPlotData(int dataset)
    {
	
	for ( int i = 0; i < NoCols; i++ ) {
	    PlotPoints plotpoints = (PlotPoints)_plotPoints.get(i);
	    if ( plotpoints.getIndex() == dataset )
		return (PlotPoints)_plotPoints.get(i);
	}
	return null;

    }

    /**
     * Method to add filtered information to an arraylist, unless
     * data for the same filter name has been added already.
     * 
     * @param filter the filter name.
     * @param selectedrowids the array, of appropriate length (number of Rows), 
     *        with booleans indicating whether they are pass the filter or not. 
     */
    public void addFilterData(String filter, boolean[] selectedrowids)
    {
	for (int i = 0; i < NoFils; i++) {
	    PlotFilterData plotfilterdata = (PlotFilterData)_plotFilterData.get(i);
	    if ( plotfilterdata.getFilterName().equals(filter) ) {
		return;
	    }
	}

	PlotFilterData plotfilterdata = new PlotFilterData();
	plotfilterdata.addFilterData(filter,selectedrowids);
	_plotFilterData.add(plotfilterdata);
	NoFils += 1;

    }

    /**
     * Returns the filter data stored under the given filter name.
     *
     * @param filter the filter name.
     * @return the PlotFilterData object of the filter, or null if none exists.
     **/
    public PlotFilterData getFilterData(String filter)
    {
	for ( int i = 0; i < NoFils; i++ ) {
	    PlotFilterData plotfilterdata = (PlotFilterData)_plotFilterData.get(i);
	    if ( plotfilterdata.getFilterName().equals(filter) )
		return (PlotFilterData)_plotFilterData.get(i);
	}
	return null;
    }

    /**
     * Clears the plot info and plot points ArrayLists.
     **/
    public void clearAll()
    {
	_plotInfo.clear();
	_plotPoints.clear();
	noPlotsAsYet = 0;
	NoCols = 0;
    }

    /**
     * Clears the dataset containers, used in conjunction with clearAll()
     * in order to rearrange the plots.
     **/
    public void clearData()
    {
	_plotPoints.clear();
	NoCols = 0;
    }

    /**
     * Returns the title of the plot.
     *
     * @return the title of the plot.
     */
    public String getTitle()
    {
	return Title;
    }

    /**
     * Returns the label of the X-Axis.
     *
     * @return the X-Axis label of the plot.
     */
    public String getXLabel()
    {
	return XLabel;
    }

    /**
     * Returns the label of the Y-Axis.
     *
     * @return the Y-Axis label of the plot.
     */
    public String getYLabel()
    {
	return YLabel;
    }

    /**
     * Returns the grid status of the plot.
     *
     * @return the status of the plot regarding the grid. 
     * True for grid enabled, false for grid disabled.
     */
    public boolean isGrid()
    {
	return Grid;
    }

    /**
     * Returns the colour status of the plot.
     *
     * @return the status of the plot regarding the colour. 
     * True for coloured, false for not.
     */
    public boolean getColor()
    {
	return Colors;
    }

    /**
     * Returns the overlay status of the plot.
     *
     * @return the status of the plot regarding overlaying. 
     * True for pVO applet plots overlayed, false for not.
     */
    public boolean toOverlay()
    {
	return Overlay;
    }

    /**
     * Returns the histogram status of the plot.
     *
     * @return the status of the plot regarding histogram. 
     * True for histogram style, false for not.
     */
    public boolean isHistogram()
    {
	return Histogram;
    }

    /**
     * Returns the height of the applet.
     *
     * @return the height of the applet.
     */
    public int getHeight()
    {
	return Height;
    }

    /**
     * Returns the width of the applet.
     *
     * @return the width of the applet.
     */
    public int getWidth()
    {
	return Width;
    }

    /**
     * Returns the x range of the plot.
     *
     * @return the X-Axis range of the plot.
     */
    public double[] getXRange()
    {
	return XRange;
    }

    /**
     * Returns the y range of the plot.
     *
     * @return the Y-Axis range of the plot.
     */
    public double[] getYRange()
    {
	return YRange;
    }

    /**
     * Returns the bin width of the plot.
     *
     * @return the bin width of the plot.
     */
    public double getBinWidth()
    {
	return BinWidth;
    }

    /**
     * Returns the labels of the X-Axis.
     *
     * @return the labels of the X-Axis.
     */
    public String getXTicks()
    {
	String string = new String();
	if ( XTicks != null ) {
	    for ( int i = 0; i < XTicks[1].size(); i++ )
		string += XTicks[1].get(i) + " " + XTicks[0].get(i) + ", ";   
	    return string;
	} else
	    return string;
    }

    /**
     * Returns the labels of the Y-Axis.
     *
     * @return the labels of the Y-Axis.
     */
    public String getYTicks()
    {
	String string = new String();
	if ( YTicks != null ) {
	    for ( int i = 0; i < YTicks[1].size(); i++ )
		string += YTicks[1].get(i) + " " + YTicks[0].get(i) + ", ";   
	    return string;
	} else
	    return string;
    }

    /**
     * Returns the background colour status of the plot.
     *
     * @return the colour of the background plot.
     */
    public Color getBackColor()
    {
	return Background;
    }

    /**
     * Returns the foreground colour status of the plot.
     *
     * @return the colour of the foreground plot.
     */
    public Color getForeColor()
    {
	return Foreground;
    }

    /**
     * Returns the markers status of the plot.
     *
     * @return the markers of the plot.
     */
    public String getMarks()
    {
	return Marks;
    }

    /**
     * Returns the connection status of the plot.
     *
     * @return the connectivity status of the plot.
     */
    public boolean isConnected()
    {	
	return Connected;
    }

    /**
     * Returns the impulses status of the plot.
     *
     * @return the impulses status of the plot.
     */
    public boolean isImpulses()
    {
	return Impulses;
    }

    /**
     * Method to save the current session.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException 
    {
        oos.writeObject(Title);
        oos.writeObject(XLabel);
        oos.writeObject(YLabel);
	oos.writeInt(NoPlots);
	oos.writeInt(NoCols);
	oos.writeInt(noPlotsAsYet);
	oos.writeInt(NoFils);
        oos.writeBoolean(Grid);
        oos.writeBoolean(Colors);
        oos.writeBoolean(Overlay);
        oos.writeBoolean(Histogram);
	oos.writeInt(Height);
	oos.writeInt(Width);
	oos.writeObject(XRange);
	oos.writeObject(YRange);
	oos.writeObject(XTicks);
	oos.writeObject(YTicks);
	oos.writeObject(Background);
	oos.writeObject(Foreground);
	oos.writeBoolean(dataGiven);
	oos.writeObject(_plotInfo);
	oos.writeObject(_plotFilterData);

	// Histograms save only BinWidth; other plots save only the mark style, impulses and connection
	// flags.
	if ( !Histogram ) {
	    oos.writeObject(Marks);
	    oos.writeBoolean(Impulses);
	    oos.writeBoolean(Connected);
	} else {
	    oos.writeDouble(BinWidth);
	}

	// When dataGiven is false the point list is not written, and readObject starts an empty one.
	if ( dataGiven )
	    oos.writeObject(_plotPoints);

    }

    /**
     * Method to read the saved data from the current session.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException 
    {
        Title = (String)ois.readObject();
        XLabel = (String)ois.readObject();
        YLabel = (String)ois.readObject();
	NoPlots = ois.readInt();
	NoCols = ois.readInt();
	noPlotsAsYet = ois.readInt();
	NoFils = ois.readInt();
        Grid = ois.readBoolean();
        Colors = ois.readBoolean();
        Overlay = ois.readBoolean();
        Histogram = ois.readBoolean();
	Height = ois.readInt();
	Width = ois.readInt();
	XRange = (double[])ois.readObject();
	YRange = (double[])ois.readObject();
	XTicks = (Vector[])ois.readObject();
	YTicks = (Vector[])ois.readObject();
	Background = (Color)ois.readObject();
	Foreground = (Color)ois.readObject();
	dataGiven = ois.readBoolean();
	_plotInfo = (ArrayList)ois.readObject();
	_plotFilterData = (ArrayList)ois.readObject();

	if ( !Histogram ) {
	    Marks = (String)ois.readObject();
	    Impulses = ois.readBoolean();
	    Connected = ois.readBoolean();
	} else {
	    BinWidth = ois.readDouble();
	}

	if ( dataGiven ) 
	    _plotPoints = (ArrayList)ois.readObject();
	else
	    _plotPoints = new ArrayList();
    }

    /**
     * Session plot objects.
     */

    private PlotBox pb;
    private PlotVOApplet pva;
    private PlotButtons buttons;

    /**
     * Variables to hold all the plot information.
     */

    private String Title;
    private String XLabel;
    private String YLabel;
    private int NoPlots;
    private int NoCols, noPlotsAsYet;
    private int NoFils;
    private String Marks;
    private boolean Grid;
    private boolean Colors;
    private boolean Overlay;
    private boolean Histogram;
    private boolean Impulses;
    private boolean Connected;
    private int Height;
    private int Width;
    private double[] XRange;
    /**
     * Replaced by setPlotBoxProperties or readObject before use.
     */
    private double[] YRange = { -1.0, 1.0 };
    private Vector[] XTicks;
    private Vector[] YTicks;
    private Color Background;
    private Color Foreground; 
    private double BinWidth;

    /**
     * Variable to determine points.
     */
    private boolean dataGiven;

    /**
     * ArrayLists to hold all the plot points and plot info.
     */
    private ArrayList _plotInfo;
    private ArrayList _plotPoints;
    private ArrayList _plotFilterData;

}
