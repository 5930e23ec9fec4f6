package com.jvt.votable;

import com.jvt.applets.PlotVOApplet;
import com.jvt.utils.JVTUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Writes the loaded table as comma-separated values: a header line of column names, then a
 * line per row. The columns are the plot columns (virtual ones too) and the display columns,
 * but for a row-number column added in place of object IDs.
 */
public class ASCIIWriter {

    protected PlotVOApplet _pva;
    protected PlotData _pd;
    private int _maxRows;

    public ASCIIWriter(PlotVOApplet pva) {
        this(pva, Integer.MAX_VALUE);
    }

    /** Writes at most maxRows rows. */
    public ASCIIWriter(PlotVOApplet pva, int maxRows) {
        _pva = pva;
        _pd = pva.getPlotData();
        _maxRows = maxRows;
    }

    public void getDataInASCIIFormat(OutputStream out) {
        ArrayList rows = new ArrayList();
        for (int i = 0; i < _pd.getNumOfRows(); i++)
            rows.add(Integer.valueOf(i));
        getSelectedDataInASCIIFormat(out, rows);
    }

    /** Writes the rows whose indexes (Integers) are given, in that order. */
    public void getSelectedDataInASCIIFormat(OutputStream out, ArrayList rowIndexes) {
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        writeHeader(pw);
        for (int r = 0; r < rowIndexes.size() && r < _maxRows; r++) {
            int row = ((Integer)rowIndexes.get(r)).intValue();
            String[] cells = new String[_pd.getNumOfPlotColumns() + _pd.getNumOfDataDisplayColumns()];
            int c = 0;
            for (int i = 0; i < _pd.getNumOfPlotColumns(); i++) {
                PlotColumn pc = _pd.getPlotColumn(i);
                cells[c++] = JVTUtil.getInOriginalFormat(pc.getData(row), pc.getDatatypeIntegerFormat());
            }
            for (int i = 0; i < _pd.getNumOfDataDisplayColumns(); i++)
                if (isWritten(i))
                    cells[c++] = _pd.getDataDisplayColumn(i).getData(row);
            writeRow(pw, cells, c);
        }
        writeFooter(pw);
        // The stream stays open for the caller; what is written must reach it now. The
        // PrintWriter keeps write failures to itself, so they are thrown here.
        pw.flush();
        if (pw.checkError())
            throw new UncheckedIOException(new IOException("The data could not be written."));
    }

    /** False only for a row-number column that the reader added for object IDs. */
    protected boolean isWritten(int displayColumn) {
        return !(_pd.isObjectIDColumnAdded() && displayColumn == _pd.getObjectIDColumnIndex());
    }

    protected void writeHeader(PrintWriter pw) {
        String[] names = new String[_pd.getNumOfPlotColumns() + _pd.getNumOfDataDisplayColumns()];
        int c = 0;
        for (int i = 0; i < _pd.getNumOfPlotColumns(); i++)
            names[c++] = _pd.getPlotColumn(i).getName();
        for (int i = 0; i < _pd.getNumOfDataDisplayColumns(); i++)
            if (isWritten(i))
                names[c++] = _pd.getDataDisplayColumn(i).getName();
        writeRow(pw, names, c);
    }

    protected void writeRow(PrintWriter pw, String[] cells, int count) {
        for (int i = 0; i < count; i++) {
            if (i > 0)
                pw.print(',');
            String s = cells[i] == null ? "" : cells[i];
            if (s.indexOf(',') >= 0 || s.indexOf('"') >= 0)
                s = '"' + s.replace("\"", "\"\"") + '"';
            pw.print(s);
        }
        pw.print('\n');
    }

    protected void writeFooter(PrintWriter pw) {
    }
}
