/*
 * Produces a VOTable 1.1 document by reusing ASCIIWriter's row loop and replacing its three hooks:
 * writeHeader opens the document and emits one FIELD per written column, writeRow emits each row
 * as TR and TD elements, and writeFooter closes what the header opened. Both public methods simply
 * call the ASCII ones, so row selection, the row limit, flushing and the error check all come from
 * the base class.
 */
package com.jvt.votable;

import com.jvt.applets.PlotVOApplet;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes the loaded table as a VOTable document, with the columns and rows of ASCIIWriter,
 * in a form that PlotData.read opens again.
 */
public class VOTableWriter extends ASCIIWriter {

    public VOTableWriter(PlotVOApplet pva) {
        super(pva);
    }

    public VOTableWriter(PlotVOApplet pva, int maxRows) {
        super(pva, maxRows);
    }

    public void getDataInVOTableFormat(OutputStream out) {
        getDataInASCIIFormat(out);
    }

    public void getSelectedDataInVOTableFormat(OutputStream out, ArrayList rowIndexes) {
        getSelectedDataInASCIIFormat(out, rowIndexes);
    }

    protected void writeHeader(PrintWriter pw) {
        pw.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VOTABLE version=\"1.1\">\n<RESOURCE>\n<TABLE>\n");
        for (int i = 0; i < _pd.getNumOfPlotColumns(); i++) {
            PlotColumn pc = _pd.getPlotColumn(i);
            writeField(pw, pc.getName(), pc.getDatatype(), pc.getUnit(), pc.getUCD());
        }
        // The row-number column that the reader added is skipped, so reading the output back makes
        // a fresh one, while a real ID field keeps its UCD and is found again as the ID.
        for (int i = 0; i < _pd.getNumOfDataDisplayColumns(); i++) {
            DataDisplayColumn dc = _pd.getDataDisplayColumn(i);
            if (isWritten(i))
                writeField(pw, dc.getName(), dc.getDatatype(), dc.getUnit(), dc.getUCD());
        }
        pw.print("<DATA>\n<TABLEDATA>\n");
    }

    private void writeField(PrintWriter pw, String name, String datatype, String unit, String ucd) {
        pw.print("<FIELD name=\"" + escape(name) + "\" datatype=\"" + escape(datatype) + "\"");
        if ("char".equals(datatype) || "unicodeChar".equals(datatype))
            pw.print(" arraysize=\"*\"");
        if (unit != null && unit.length() > 0)
            pw.print(" unit=\"" + escape(unit) + "\"");
        if (ucd != null && ucd.length() > 0)
            pw.print(" ucd=\"" + escape(ucd) + "\"");
        pw.print("/>\n");
    }

    protected void writeRow(PrintWriter pw, String[] cells, int count) {
        pw.print("<TR>");
        for (int i = 0; i < count; i++)
            pw.print(cells[i] == null || cells[i].length() == 0 ? "<TD/>" : "<TD>" + escape(cells[i]) + "</TD>");
        pw.print("</TR>\n");
    }

    protected void writeFooter(PrintWriter pw) {
        pw.print("</TABLEDATA>\n</DATA>\n</TABLE>\n</RESOURCE>\n</VOTABLE>\n");
    }

    private static String escape(String s) {
        if (s == null)
            return "";
        // The ampersand is replaced first; if it were replaced last, the "&lt;" made from "<"
        // would become "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
