package com.jvt.ext;

import com.jvt.applets.PlotVOApplet;
import com.jvt.votable.DataDisplayColumn;
import com.jvt.votable.PlotData;

import java.io.File;

import solrenex.ptolemy.plot.PlotFilterDialog;
import solrenex.ptolemy.plot.PlotTransformerDialog;

/**
 * Example of an external application driving the window: arguments are a VOTable path and
 * optionally two object IDs to highlight (else those of the first two rows).
 */
public class ExternalApplicationExample {

    public static void main(String[] args) throws Exception {
        PlotVOApplet pva = PlotVOApplet.openWindow(true);
        pva.loadVOTable(new File(args[0]));
        PlotFilterDialog.addFilter(pva, "positive", "$1 > 0");
        PlotTransformerDialog.addColumn(pva, "double1", "", "$1 * 2");

        PlotData pd = pva.getPlotData();
        DataDisplayColumn ids = pd.getDataDisplayColumn(pd.getObjectIDColumnIndex());
        String[] highlight = args.length > 2 ? new String[] { args[1], args[2] }
            : new String[] { ids.getData(0), ids.getData(1) };
        pva.drawPlot(false, true);
        pva.addToSelectedPoints(highlight, true);
        System.out.println("Highlighted rows: " + pva.getHighlightedPointsIndex());

        try {
            PlotFilterDialog.addFilter(pva, "broken", "$1 >");
        } catch (FilterException e) {
            System.out.println("FilterException: " + e.getMessage());
        }
    }
}
