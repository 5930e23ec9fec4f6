package com.jvt.votable;

import java.util.ArrayList;

/**
 * A column of the table that is shown but not plotted: text, or the object IDs.
 */
public class DataDisplayColumn {

    private String _name;
    private String _datatype;
    private String _unit;
    private String _ucd;
    private ArrayList _data = new ArrayList();

    public DataDisplayColumn(String name, String datatype, String unit, String ucd) {
        _name = name;
        _datatype = datatype;
        _unit = unit;
        _ucd = ucd;
    }

    public String getName() { return _name; }
    public String getDatatype() { return _datatype; }
    public String getUnit() { return _unit; }
    public String getUCD() { return _ucd; }
    public void addData(String value) { _data.add(value); }
    public String getData(int row) { return (String)_data.get(row); }
}
