/*
 * Holds a data subset as a name, the expression that defines it and one Boolean flag per row,
 * appended in order by addData; getData(row) and the array form read the flags back by position.
 * Its datatype, unit and UCD are fixed so that it can be described like a column.
 */
package com.jvt.votable;

import java.util.ArrayList;

/**
 * A named data subset: one flag per row, true where the row's condition holds.
 */
public class PlotFilter {

    private String _name;
    private String _expression;
    private boolean _userCreated = false;
    private ArrayList _data = new ArrayList();

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getExpression() { return _expression; }
    public void setExpression(String expression) { _expression = expression; }
    public void setUserCreated(boolean userCreated) { _userCreated = userCreated; }
    public boolean isUserCreated() { return _userCreated; }
    public String getDatatype() { return "boolean"; }
    public String getUnit() { return ""; }
    public String getUCD() { return ""; }

    public void addData(Boolean flag) { _data.add(flag); }
    public boolean getData(int row) { return ((Boolean)_data.get(row)).booleanValue(); }

    /**
     * The array has one entry per addData call, in the same order.
     */
    public boolean[] getData() {
        boolean[] flags = new boolean[_data.size()];
        for (int i = 0; i < flags.length; i++)
            flags[i] = getData(i);
        return flags;
    }
}
