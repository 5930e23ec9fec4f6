/*
 * Loads a VOTable document into column objects and keeps the data subsets and coordinate-system
 * names that belong to it. read parses the XML, records every COOSYS, sorts each FIELD of the
 * first TABLE into a plot column or a display column, and then fills those columns cell by cell
 * from the TR rows. When no field carries the main-ID UCD, it appends a row-number column. The
 * other methods only expose these lists, and addPlotColumn and addPlotFilter append virtual
 * columns and subsets later.
 */
package com.jvt.votable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The loaded table: its numeric plot columns, its display columns, the data subsets made
 * from it and the coordinate systems it names.
 */
public class PlotData {

    private ArrayList _plotColumns = new ArrayList();
    private ArrayList _displayColumns = new ArrayList();
    private ArrayList _filters = new ArrayList();
    private Vector _cooSys = new Vector();
    private int _numRows = 0;
    /**
     * This stays -1 until read sets it; once read returns, it always points at a display column.
     */
    private int _objectIDIndex = -1;
    private boolean _objectIDAdded = false;

    public int getNumOfRows() { return _numRows; }
    public int getNumOfPlotColumns() { return _plotColumns.size(); }
    public PlotColumn getPlotColumn(int i) { return (PlotColumn)_plotColumns.get(i); }
    public void addPlotColumn(PlotColumn pc) { _plotColumns.add(pc); }
    public int getNumOfDataDisplayColumns() { return _displayColumns.size(); }
    public DataDisplayColumn getDataDisplayColumn(int i) { return (DataDisplayColumn)_displayColumns.get(i); }
    public int getNumOfFilters() { return _filters.size(); }
    public PlotFilter getPlotFilter(int i) { return (PlotFilter)_filters.get(i); }
    public void addPlotFilter(PlotFilter pf) { _filters.add(pf); }

    /** The index among the display columns of the object-ID column. */
    public int getObjectIDColumnIndex() { return _objectIDIndex; }

    /** True when the table had no object-ID field and row numbers stand for it. */
    public boolean isObjectIDColumnAdded() { return _objectIDAdded; }

    /** The COOSYS elements of the document, each by its ID or else its system. */
    public Vector getCooSysNames() { return _cooSys; }

    /**
     * Reads the first TABLE of a VOTable document: its FIELDs and TABLEDATA rows.
     */
    public static PlotData read(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With namespace awareness, getLocalName has a value and the "*" lookups below match
        // elements whether or not the document declares a namespace.
        factory.setNamespaceAware(true);
        // The DTD a VOTable may name is not fetched.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(in);
        if (!"VOTABLE".equals(doc.getDocumentElement().getLocalName()))
            throw new Exception("Not a VOTable document.");
        NodeList tables = doc.getElementsByTagNameNS("*", "TABLE");
        if (tables.getLength() == 0)
            throw new Exception("The VOTable holds no TABLE.");
        Element table = (Element)tables.item(0);

        PlotData pd = new PlotData();
        NodeList coosys = doc.getElementsByTagNameNS("*", "COOSYS");
        for (int i = 0; i < coosys.getLength(); i++) {
            Element e = (Element)coosys.item(i);
            // getAttribute gives an empty string for an absent attribute, so a COOSYS with no ID
            // is listed by its system value, and one with neither is listed as an empty string.
            pd._cooSys.add(e.getAttribute("ID").length() > 0 ? e.getAttribute("ID") : e.getAttribute("system"));
        }

        // Each FIELD becomes a plot column or a display column; cells[i] is where field i goes.
        NodeList fields = table.getElementsByTagNameNS("*", "FIELD");
        Object[] cells = new Object[fields.getLength()];
        for (int i = 0; i < fields.getLength(); i++) {
            Element f = (Element)fields.item(i);
            String name = f.getAttribute("name");
            String datatype = f.getAttribute("datatype");
            String unit = f.getAttribute("unit");
            String ucd = f.getAttribute("ucd");
            String arraysize = f.getAttribute("arraysize");
            // Only the first field with a main-ID UCD, compared ignoring case, becomes the ID; any
            // later ones are treated like other fields.
            boolean isID = pd._objectIDIndex < 0
                && ("ID_MAIN".equalsIgnoreCase(ucd) || "meta.id;meta.main".equalsIgnoreCase(ucd));
            // The ID field stays a display column even when numeric; a numeric field is plotted
            // only when it is scalar, so an arraysize such as "*" or "3" sends it to the display
            // columns.
            if (!isID && PlotColumn.isNumeric(datatype) && (arraysize.length() == 0 || "1".equals(arraysize))) {
                PlotColumn pc = new PlotColumn();
                pc.setName(name);
                pc.setDatatype(datatype);
                pc.setUnit(unit);
                pc.setUCD(ucd);
                pd._plotColumns.add(pc);
                cells[i] = pc;
            } else {
                if (isID)
                    pd._objectIDIndex = pd._displayColumns.size();
                DataDisplayColumn dc = new DataDisplayColumn(name, datatype, unit, ucd);
                pd._displayColumns.add(dc);
                cells[i] = dc;
            }
        }

        NodeList rows = table.getElementsByTagNameNS("*", "TR");
        for (int r = 0; r < rows.getLength(); r++) {
            NodeList tds = ((Element)rows.item(r)).getElementsByTagNameNS("*", "TD");
            for (int i = 0; i < cells.length; i++) {
                // In a row shorter than the field list, each missing cell becomes empty text and
                // so a null value in a plot column; TDs beyond the fields are ignored.
                String text = i < tds.getLength() ? tds.item(i).getTextContent().trim() : "";
                if (cells[i] instanceof PlotColumn)
                    ((PlotColumn)cells[i]).addData(toDouble(text));
                else
                    ((DataDisplayColumn)cells[i]).addData(text);
            }
        }
        pd._numRows = rows.getLength();

        if (pd._objectIDIndex < 0) {
            DataDisplayColumn ids = new DataDisplayColumn("Row", "int", "", "meta.id;meta.main");
            for (int r = 0; r < pd._numRows; r++)
                ids.addData(Integer.toString(r + 1));
            // The index is taken before the add, so the row-number column is the last display
            // column; with two display columns read from the file it gets index 2, and its row
            // numbers start at 1.
            pd._objectIDIndex = pd._displayColumns.size();
            pd._objectIDAdded = true;
            pd._displayColumns.add(ids);
        }
        return pd;
    }

    /** An empty or unreadable cell is no value. */
    private static Double toDouble(String text) {
        try {
            double d = Double.parseDouble(text);
            // An empty or non-numeric cell throws and becomes null, and a literal NaN also becomes
            // null, so plot columns hold either a number (infinities included) or no value.
            return Double.isNaN(d) ? null : Double.valueOf(d);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
