package com.jvt.votable;

import java.util.ArrayList;

/**
 * A numeric column of the table, or a virtual column made from an expression. Cells are
 * Doubles, null where the table has no value.
 */
public class PlotColumn {

    /** Datatype names by their integer code; floating point types are FLOATING_POINT. */
    private static final String[] WHOLE_TYPES = { "", "unsignedByte", "short", "int", "long" };
    public static final int FLOATING_POINT = 7;

    private String _name;
    private String _ucd;
    private String _unit;
    private String _datatype;
    private String _expression;
    private boolean _userCreated = false;
    private boolean _showErrorBar = false;
    private int _upperErrorIndex = 0;
    private int _lowerErrorIndex = 0;
    private ArrayList _data = new ArrayList();

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getUCD() { return _ucd; }
    public void setUCD(String ucd) { _ucd = ucd; }
    public String getUnit() { return _unit; }
    public void setUnit(String unit) { _unit = unit; }
    public String getDatatype() { return _datatype; }
    public void setDatatype(String datatype) { _datatype = datatype; }

    /** The expression of a virtual column; null for a column of the table. */
    public String getExpression() { return _expression; }
    public void setExpression(String expression) { _expression = expression; }
    public void setUserCreated(boolean userCreated) { _userCreated = userCreated; }

    /** 1 to 4 for the whole-number types, FLOATING_POINT for float and double, else 0. */
    public int getDatatypeIntegerFormat() {
        for (int i = 1; i < WHOLE_TYPES.length; i++)
            if (WHOLE_TYPES[i].equals(_datatype))
                return i;
        if ("float".equals(_datatype) || "double".equals(_datatype))
            return FLOATING_POINT;
        return 0;
    }

    /** True for the VOTable datatypes that become plot columns. */
    public static boolean isNumeric(String datatype) {
        return "float".equals(datatype) || "double".equals(datatype)
            || (datatype != null && !"".equals(datatype)
                && java.util.Arrays.asList(WHOLE_TYPES).contains(datatype));
    }

    public void addData(Double value) { _data.add(value); }
    public Double getData(int row) { return (Double)_data.get(row); }
    public Double[] getData() { return (Double[])_data.toArray(new Double[_data.size()]); }

    public boolean getShowErrorBar() { return _showErrorBar; }
    public void setShowErrorBar(boolean show) { _showErrorBar = show; }
    public int getUpperYErrorBarColumnIndex() { return _upperErrorIndex; }
    public void setUpperYErrorBarColumnIndex(int index) { _upperErrorIndex = index; }
    public int getLowerYErrorBarColumnIndex() { return _lowerErrorIndex; }
    public void setLowerYErrorBarColumnIndex(int index) { _lowerErrorIndex = index; }
}
