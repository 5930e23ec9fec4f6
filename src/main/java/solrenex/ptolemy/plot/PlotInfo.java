/*
 * Holds one plot's chosen settings: the X and Y column names and indexes, legend text, filter
 * name, a log-scale flag per axis, and the coordinate-system, dataset and catalogue indexes. Each
 * value is stored and read on its own through a mutator and a getter, and a hand-ordered pair of
 * methods writes the object to a serialization stream and rebuilds it.
 */
package solrenex.ptolemy.plot;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PlotInfo implements Serializable
{
	
	private String selectedColX;
	private String selectedColY;
	
	private String legend;
	private String filterName;
	
	private boolean logX;
	private boolean logY;
	
	private int indexX;
	private int indexY;
	
	private int coosysIndex;
	
	private int dataset;

	private int catalogueIndex;
	
	/**
	 * Each add method replaces the stored value rather than accumulating, so a second call
	 * discards the first.
	 */
	public void addSelectedXColName(String col1)
	{
		selectedColX = col1;
	}
	
	public void addSelectedYColName(String col2)
	{
		selectedColY = col2;
	}
	
	public void addSelectedFilterName(String filter)
	{
		filterName = filter;
	}
	
	public void addSelectedXColIndex(int ind)
	{
		indexX = ind;
	}
	
	public void addSelectedYColIndex(int ind)
	{
		indexY = ind;
	}
	
	public void addLegend(String legend)
	{
		this.legend = legend;
	}
	
	public void addXLog(boolean state)
	{
		logX = state;
	}
	
	public void addCatalogueIndex(int ind)
	{
		catalogueIndex = ind;
	}
	
	public void addYLog(boolean state)
	{
		logY = state;
	}
	
	public void setDataset(int a)
	{
		dataset = a;
	}
	
	public void setCooSysIndex(int index)
	{
		coosysIndex = index;
	}
	
	public int getCooSysIndex()
	{
		return coosysIndex;
	}
	
	public int getDataset()
	{
		return dataset;
	}
	
	public String getSelectedXColName()
	{
		return selectedColX;
	}
	
	public String getSelectedYColName()
	{
		return selectedColY;
	}
	
	public String getSelectedFilterName()
	{
		return filterName;
	}
	
	public String getLegend()
	{
		return legend;
	}
	
	public boolean isLogX()
	{
		return logX;
	}
	
	public boolean isLogY()
	{
		return logY;
	}
	
	public int getSelectedXColIndex()
	{
		return indexX;
	}
	
	public int getSelectedYColIndex()
	{
		return indexY;
	}
	
	public int getCatalogueIndex()
	{
		return catalogueIndex;
	}

	/**
	 * Writes only these eleven values, without defaultWriteObject, in a fixed order: four strings
	 * (null is allowed), two booleans, five ints. A new field must go into both this method and
	 * readObject at the same position.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException
	{

		oos.writeObject(selectedColX);
		oos.writeObject(selectedColY);
		oos.writeObject(legend);
		oos.writeObject(filterName);
		oos.writeBoolean(logX);
		oos.writeBoolean(logY);
		oos.writeInt(indexX);
		oos.writeInt(indexY);
		oos.writeInt(coosysIndex);
		oos.writeInt(dataset);
		oos.writeInt(catalogueIndex);
		
	}
	
	/**
	 * Mirrors writeObject step for step; reading out of order would cast the wrong object or shift
	 * ints into the wrong fields.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		
		selectedColX = (String) ois.readObject();
		selectedColY = (String) ois.readObject();
		legend = (String) ois.readObject();
		filterName = (String) ois.readObject();
		logX = ois.readBoolean();
		logY = ois.readBoolean();
		indexX = ois.readInt();
		indexY = ois.readInt();
		coosysIndex = ois.readInt();
		dataset = ois.readInt();
		catalogueIndex = ois.readInt();
		
	}
	
}
