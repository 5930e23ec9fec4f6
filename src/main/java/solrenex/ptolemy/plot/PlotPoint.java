/*
 * Plain mutable record for one plotted point: x, a separate originalx, y, low and high y error-bar
 * bounds, and display flags.
 */
package solrenex.ptolemy.plot;

import java.io.Serializable;

public class PlotPoint implements Serializable
{

    public boolean connected = false;
    
    public boolean selected = false;
    
    public boolean highlighted = false;
    
    public String objectID;

    public boolean errorBar=false;
    
    public double originalx;
    public double x;
    public double y;

    public double yLowEB;
    public double yHighEB;

}
