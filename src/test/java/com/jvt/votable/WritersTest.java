/*
 * Writes the fixture window's table as comma-separated text and as a VOTable. It checks the header
 * order, the empty cell, and that a write failure surfaces as an exception. It also checks that a
 * VOTable read back keeps every plot column, including an added virtual one.
 */
package com.jvt.votable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jvt.applets.Fixture;
import com.jvt.applets.PlotVOApplet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import solrenex.ptolemy.plot.PlotTransformerDialog;

public class WritersTest {

    @Test
    public void csvHasAHeaderAndALinePerRow() throws Exception {
        PlotVOApplet pva = Fixture.window();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The limit of 2 cuts the output to the first two rows. Numeric columns come first in
        // table order, then id and note, with doubles printed as 1.0 and ints as 5.
        new ASCIIWriter(pva, 2).getDataInASCIIFormat(out);
        assertEquals("a,b,c,Eb,eb,id,note\n1.0,2.0,5,0.5,0.25,s1,x\n2.0,1.0,3,0.5,0.25,s2,y\n",
            out.toString());
        out.reset();
        // Row index 5 is s6, whose missing b becomes an empty field between commas.
        new ASCIIWriter(pva).getSelectedDataInASCIIFormat(out,
            new ArrayList(Arrays.asList(Integer.valueOf(5))));
        assertEquals("a,b,c,Eb,eb,id,note\n10.0,,4,2.0,1.0,s6,z\n", out.toString());
        // A failed write is reported, not passed over.
        try {
            new ASCIIWriter(pva).getDataInASCIIFormat(new OutputStream() {
                public void write(int b) throws IOException {
                    throw new IOException("No space left on device");
                }
            });
            fail();
        } catch (UncheckedIOException e) {
        }
    }

    @Test
    public void votableOpensAgainWithTheSameColumns() throws Exception {
        PlotVOApplet pva = Fixture.window();
        PlotTransformerDialog.addColumn(pva, "twice", "mag", "$1*2");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new VOTableWriter(pva).getDataInVOTableFormat(out);
        // The read-back depends only on the written XML, so the virtual column twice must be there
        // as a plain column with equal name, unit mag and data.
        PlotData read = PlotData.read(new ByteArrayInputStream(out.toByteArray()));
        PlotData pd = pva.getPlotData();
        assertEquals(6, read.getNumOfRows());
        assertEquals(pd.getNumOfPlotColumns(), read.getNumOfPlotColumns());
        for (int i = 0; i < pd.getNumOfPlotColumns(); i++) {
            assertEquals(pd.getPlotColumn(i).getName(), read.getPlotColumn(i).getName());
            assertEquals(pd.getPlotColumn(i).getUnit(), read.getPlotColumn(i).getUnit());
            assertArrayEquals(pd.getPlotColumn(i).getData(), read.getPlotColumn(i).getData());
        }
        // The object ID column keeps its row order, with s4 in row 3, and display column 1 holds
        // note, with z in row 5.
        assertEquals("s4", read.getDataDisplayColumn(read.getObjectIDColumnIndex()).getData(3));
        assertEquals("z", read.getDataDisplayColumn(1).getData(5));
    }
}
