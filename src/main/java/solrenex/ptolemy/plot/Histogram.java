package solrenex.ptolemy.plot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A histogram: the values of each dataset are counted in bins of one common width and drawn as
 * translucent, outlined bars, so overlaid datasets stay visible.
 */
@SuppressWarnings("serial")
public class Histogram extends PlotBox {

    // Bin width; <= 0 means automatic.
    private double _binWidth = -1.0;

    // Most bins counted, against a tiny bin width over a wide range.
    private static final int _MAX_BINS = 1000000;

    /**
     * Add one value to a dataset.
     */
    public void addPoint(int dataset, double value) {
        _dataset(dataset).addElement(Double.valueOf(value));
        repaint();
    }

    /**
     * Set the bin width; <= 0 means automatic.
     */
    public void setBinWidth(double width) {
        _binWidth = width;
        repaint();
    }

    /**
     * @return the bin width in use: automatic is (max - min) / 10 over all values, 1.0 when
     *         that is 0.
     */
    public double getBinWidth() {
        if (_binWidth > 0) {
            return _binWidth;
        }
        final double[] mm = _minMax();
        final double width = mm == null ? 0.0 : (mm[1] - mm[0]) / 10.0;
        return width > 0 ? width : 1.0;
    }

    protected double[] _getDataRanges() {
        final double[] bb = _bins();
        if (bb == null) {
            return null;
        }
        final double start = bb[0], width = bb[1];
        final int bins = (int) bb[2];
        int most = 0;
        for (int d = 0; d < _data.size(); d++) {
            final int[] counts = _counts((Vector) _data.elementAt(d), start, width, bins);
            for (int b = 0; b < bins; b++) {
                most = Math.max(most, counts[b]);
            }
        }
        return new double[] { start, start + bins * width, 0.0, most };
    }

    protected void _drawData(Graphics2D g) {
        final double[] bb = _bins();
        if (bb == null) {
            return;
        }
        final double start = bb[0], width = bb[1];
        final int bins = (int) bb[2];
        final double base = _yPixel(0.0);
        for (int d = 0; d < _data.size(); d++) {
            final int[] counts = _counts((Vector) _data.elementAt(d), start, width, bins);
            final Color c = _datasetColor(d);
            final Color fill = new Color(c.getRed(), c.getGreen(), c.getBlue(), 60);
            for (int b = 0; b < bins; b++) {
                if (counts[b] == 0) {
                    continue;
                }
                final double x0 = _xPixel(start + b * width);
                final double x1 = _xPixel(start + (b + 1) * width);
                final double top = _yPixel(counts[b]);
                final Rectangle2D bar = new Rectangle2D.Double(x0, Math.min(top, base),
                        x1 - x0, Math.abs(base - top));
                g.setColor(fill);
                g.fill(bar);
                g.setColor(c);
                g.draw(bar);
            }
        }
    }

    // {start, width, number} of the bins over all values, or null when there are none.
    private double[] _bins() {
        final double[] mm = _minMax();
        if (mm == null) {
            return null;
        }
        final double width = getBinWidth();
        final double start = Math.floor(mm[0] / width) * width;
        return new double[] { start, width, _bin(mm[1], start, width) + 1 };
    }

    // Count the finite values of one dataset per bin.
    private static int[] _counts(Vector values, double start, double width, int bins) {
        final int[] counts = new int[bins];
        for (int i = 0; i < values.size(); i++) {
            final double v = ((Double) values.elementAt(i)).doubleValue();
            if (_finite(v)) {
                final int b = _bin(v, start, width);
                if (b >= 0 && b < bins) {
                    counts[b]++;
                }
            }
        }
        return counts;
    }

    private static int _bin(double v, double start, double width) {
        // clamped at 0 against rounding in the bin start
        return (int) Math.max(0, Math.min(_MAX_BINS - 1, Math.floor((v - start) / width)));
    }

    // {min, max} of all finite values of all datasets, or null when there are none.
    private double[] _minMax() {
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (int d = 0; d < _data.size(); d++) {
            final Vector values = (Vector) _data.elementAt(d);
            for (int i = 0; i < values.size(); i++) {
                final double v = ((Double) values.elementAt(i)).doubleValue();
                if (_finite(v)) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        return min > max ? null : new double[] { min, max };
    }
}
