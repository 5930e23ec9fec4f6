package solrenex.ptolemy.plot;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**

PlotFilterData is a class what stores the current filter setting used by the user.

*/

public class PlotFilterData implements Serializable {
    
	
	// stores the filtered data as a boolean array
	
	private boolean data[];
	
	// stores the name of the filter used
	
	private String name;

    public void addFilterData(String filtername, boolean _filter[]) {
        
    	// The caller's array is stored without a copy, so later changes to it show here.
    	this.data = _filter;
        this.name = filtername;
    }
    
    public boolean[] getFilterData() {
        
    	// This returns null before addFilterData is called.
    	return data;
    }
    
    public String getFilterName() {
      
    	return name;
    }

    /* Customized Serialization */
    
    /**
     * Serializes this PlotFilterData object.
     * @serialData The data boolean array followed by the filter name
     * @param out The ObjectOutputStream to which data is written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
      
    	// The write order must match readObject: data first, then name.
    	out.writeObject(data);
    	out.writeObject(name);
    }

    /**
     * Reconstitute this PlotFilterData object from the specified
     * ObjectInputStream.
     * @param in The ObjectInputStream from which data is read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	
    	// The casts rely on the order used in writeObject.
    	data = (boolean[])(in.readObject());
    	name = (String)(in.readObject());
    }
}
