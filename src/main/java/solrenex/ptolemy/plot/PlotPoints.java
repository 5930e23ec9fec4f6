/*
 * Pairs an array of Double values with an int index and serializes both.
 */
package solrenex.ptolemy.plot;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PlotPoints implements Serializable
{

	Double[] data;
	int index;
	
	/**
	 * Keeps the caller's array by reference, so later changes to that array show through getData.
	 */
	public void addData(int index, Double[] data)
	{
		this.data = data;
		this.index = index;
	}
	
	public Double[] getData()
	{
		return data;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * readObject must read the array first and then the int, matching this order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException
	{

		oos.writeObject(data);
		oos.writeInt(index);
		
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		
		data = (Double[]) ois.readObject();
		index = ois.readInt();
		
	}
	
}
