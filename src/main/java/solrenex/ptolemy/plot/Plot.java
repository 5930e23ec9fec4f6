/*
 * A scatter plot that adds PlotPoints to per-dataset Vectors held by PlotBox and draws them in two
 * passes. The first pass draws each dataset's connecting lines, error bars and marks. The second
 * draws highlight and selection outlines on top. _getDataRanges gives the padded bounds PlotBox
 * uses when an axis follows the data. Marks style and connection can be set per dataset; an unset
 * dataset falls back to the plot-wide value. Marker styles live in a static array, so they are
 * shared by every Plot.
 */
package solrenex.ptolemy.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A scatter plot of PlotPoints per dataset, with marks, connecting lines, error bars and marks
 * for selected and highlighted points.
 */
@SuppressWarnings("serial")
public class Plot extends PlotBox {

    // Marker style per dataset (entry dataset % length), shared by all plots. Styles: 0 filled
    // circle, 1 cross, 2 square, 3 filled triangle, 4 diamond, 5 circle, 6 plus sign,
    // 7 filled square, 8 triangle, 9 filled diamond.
    static int[] _markerStyles = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

    // Plot-wide marks style: "none", "dots", "points" or "various".
    private String _marks = "dots";

    // Per-dataset marks style (String) or null to use _marks.
    private Vector _datasetMarks = new Vector();

    /**
     * The plot-wide default for joining points, used by any dataset with no entry in
     * _datasetConnected.
     */
    private boolean _connected = false;

    // Per-dataset connection (Boolean) or null to use _connected.
    private Vector _datasetConnected = new Vector();

    private boolean _impulses = false;

    /**
     * Add a point to a dataset.
     */
    public void addPoint(int dataset, double x, double y, String objectID, boolean connected) {
        final PlotPoint p = new PlotPoint();
        p.x = x;
        p.originalx = x;
        p.y = y;
        p.objectID = objectID;
        p.connected = connected;
        // _dataset creates any missing datasets below this index as empty Vectors.
        _dataset(dataset).addElement(p);
        repaint();
    }

    /**
     * @return the live Vector of the dataset's PlotPoints (empty if none).
     */
    public Vector getPoints(int dataset) {
        return _dataset(dataset);
    }

    public void setMarkerStyle(int dataset, int style) {
        // The array is static, so this changes the style in every Plot; with 10 entries, datasets
        // 2 and 12 share a style.
        _markerStyles[dataset % _markerStyles.length] = style;
        repaint();
    }

    /**
     * Set the plot-wide marks style: "none", "dots", "points" or "various".
     */
    public void setMarksStyle(String style) {
        _marks = style;
        repaint();
    }

    /**
     * Set the marks style of one dataset, overriding the plot-wide one.
     */
    public void setMarksStyle(String style, int dataset) {
        // _set pads _datasetMarks with nulls up to this index; a null means "use the plot-wide
        // style".
        _set(_datasetMarks, dataset, style);
        repaint();
    }

    /**
     * @return the plot-wide marks style.
     */
    public String getMarksStyle() {
        return _marks;
    }

    /**
     * @return the marker style (Integer) of each legend's dataset, same order as the legends.
     */
    public Vector getLegendStyles() {
        final Vector styles = new Vector();
        final int n = getLegendStrings().size();
        for (int i = 0; i < n; i++) {
            // Legends are kept in dataset order, so entry i holds the style of the i-th legend's
            // dataset, taken modulo the array length.
            styles.addElement(Integer.valueOf(_markerStyles[_legendDataset(i)
                    % _markerStyles.length]));
        }
        return styles;
    }

    /**
     * Set the marker style of each legend's dataset, same order as the legends.
     */
    public void setLegendStyles(Vector styles) {
        final int n = getLegendStrings().size();
        // Extra styles beyond the number of legends are ignored; if fewer are given, the remaining
        // datasets keep their styles.
        for (int i = 0; i < styles.size() && i < n; i++) {
            _markerStyles[_legendDataset(i) % _markerStyles.length] = ((Integer) styles
                    .elementAt(i)).intValue();
        }
        repaint();
    }

    public void setConnected(boolean connected) {
        _connected = connected;
        repaint();
    }

    /**
     * Set whether a dataset joins its connected points, overriding the plot-wide setting.
     */
    public void setConnected(boolean connected, int dataset) {
        _set(_datasetConnected, dataset, Boolean.valueOf(connected));
        repaint();
    }

    public boolean getConnected() {
        return _connected;
    }

    public boolean getImpulses() {
        return _impulses;
    }

    /**
     * Remove all datasets, legends and per-dataset marks and connection settings.
     */
    public void clear() {
        // The per-dataset overrides are cleared here, but the static marker styles are not reset.
        _datasetMarks.removeAllElements();
        _datasetConnected.removeAllElements();
        super.clear();
    }

    /**
     * Flash the selected points, then repaint after about 1.1 s.
     */
    public void blinkSelected() {
        // The flash draws straight through getGraphics, so nothing is done when the plot is not on
        // screen.
        if (!isShowing()) {
            return;
        }
        // The flash starts after any repaint the caller has queued, which would paint over it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                _blink();
            }
        });
    }

    private void _blink() {
        final Rectangle area = _plotArea();
        for (int d = 0; d < _data.size(); d++) {
            final Vector points = (Vector) _data.elementAt(d);
            for (int i = 0; i < points.size(); i++) {
                final PlotPoint p = (PlotPoint) points.elementAt(i);
                // Uses the pixel mapping from the last paint, the same one the marks were drawn
                // with.
                final int x = (int) Math.round(_xPixel(p.x));
                final int y = (int) Math.round(_yPixel(p.y));
                if (p.selected && area.contains(x, y)) {
                    // A 16 by 16 box centred on the point, and only for points inside the plot
                    // area.
                    new Blinker(getGraphics(), x - 8, y - 8, 16, 16).blink();
                }
            }
        }
        // A one-shot repaint after 1100 ms replaces the flash with the normal drawing.
        final Timer timer = new Timer(1100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                repaint();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Only points with finite x and y count. A finite error bar widens the y span. The result is
     * null when no point qualifies.
     */
    protected double[] _getDataRanges() {
        double xmin = Double.POSITIVE_INFINITY, xmax = Double.NEGATIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;
        for (int d = 0; d < _data.size(); d++) {
            final Vector points = (Vector) _data.elementAt(d);
            for (int i = 0; i < points.size(); i++) {
                final PlotPoint p = (PlotPoint) points.elementAt(i);
                if (!_finite(p.x) || !_finite(p.y)) {
                    continue;
                }
                xmin = Math.min(xmin, p.x);
                xmax = Math.max(xmax, p.x);
                ymin = Math.min(ymin, p.y);
                ymax = Math.max(ymax, p.y);
                if (p.errorBar && _finite(p.yLowEB) && _finite(p.yHighEB)) {
                    ymin = Math.min(ymin, Math.min(p.yLowEB, p.yHighEB));
                    ymax = Math.max(ymax, Math.max(p.yLowEB, p.yHighEB));
                }
            }
        }
        if (xmin > xmax) {
            return null;
        }
        // The range is padded by 5% of the span, so 0..10 becomes -0.5..10.5. A single value 4
        // becomes 3.6..4.4, and a single 0 becomes -1..1.
        final double[] x = _range(xmin, xmax, 0.05);
        final double[] y = _range(ymin, ymax, 0.05);
        return new double[] { x[0], x[1], y[0], y[1] };
    }

    protected void _drawData(Graphics2D g) {
        final Rectangle area = _plotArea();
        // Marks are still drawn for points up to 10 px outside the clip, so those near an edge
        // show partly.
        area.grow(10, 10);
        // lines, error bars and marks
        for (int d = 0; d < _data.size(); d++) {
            final Vector points = (Vector) _data.elementAt(d);
            final String marks = _marksOf(d);
            final boolean join = _connectedOf(d);
            g.setColor(_datasetColor(d));
            PlotPoint previous = null;
            for (int i = 0; i < points.size(); i++) {
                final PlotPoint p = (PlotPoint) points.elementAt(i);
                // A non-finite point breaks the line: the next point does not join back to the
                // point before it.
                if (!_finite(p.x) || !_finite(p.y)) {
                    previous = null;
                    continue;
                }
                final double px = _xPixel(p.x);
                final double py = _yPixel(p.y);
                // A segment needs the dataset's connection setting, this point's own connected
                // flag, and a finite previous point.
                if (join && p.connected && previous != null) {
                    g.draw(new Line2D.Double(_xPixel(previous.x), _yPixel(previous.y), px, py));
                }
                // A vertical bar from yLowEB to yHighEB with 6 px wide caps.
                if (p.errorBar) {
                    final double low = _yPixel(p.yLowEB);
                    final double high = _yPixel(p.yHighEB);
                    g.draw(new Line2D.Double(px, low, px, high));
                    g.draw(new Line2D.Double(px - 3, low, px + 3, low));
                    g.draw(new Line2D.Double(px - 3, high, px + 3, high));
                }
                if (area.contains(px, py)) {
                    _drawMark(g, marks, _markerStyles[d % _markerStyles.length],
                            (int) Math.round(px), (int) Math.round(py));
                }
                previous = p;
            }
        }
        // highlighted and selected points on top
        g.setStroke(new BasicStroke(2f));
        for (int d = 0; d < _data.size(); d++) {
            final Vector points = (Vector) _data.elementAt(d);
            for (int i = 0; i < points.size(); i++) {
                final PlotPoint p = (PlotPoint) points.elementAt(i);
                final int x = (int) Math.round(_xPixel(p.x));
                final int y = (int) Math.round(_yPixel(p.y));
                // A point can be both highlighted and selected; it then gets an orange square with
                // a red circle inside.
                if ((p.selected || p.highlighted) && _finite(p.x) && _finite(p.y)
                        && area.contains(x, y)) {
                    if (p.highlighted) {
                        g.setColor(Color.orange);
                        g.drawRect(x - 9, y - 9, 18, 18);
                    }
                    if (p.selected) {
                        g.setColor(Color.red);
                        g.drawOval(x - 6, y - 6, 12, 12);
                    }
                }
            }
        }
    }

    protected void _drawLegendMarker(Graphics2D g, int dataset, int x, int y) {
        g.setColor(_datasetColor(dataset));
        _drawMark(g, _marksOf(dataset), _markerStyles[dataset % _markerStyles.length], x, y);
    }

    protected int _legendMarkerWidth() {
        return 10;
    }

    // Draw one mark in the current color.
    private static void _drawMark(Graphics2D g, String marks, int style, int x, int y) {
        // "points" draws a 5 px disc. "various" draws the per-dataset marker style. Any other
        // string, including "dots", draws a 2 px square.
        if ("none".equals(marks)) {
            return;
        }
        if ("points".equals(marks)) {
            g.fillOval(x - 2, y - 2, 5, 5);
            return;
        }
        if (!"various".equals(marks)) {
            g.fillRect(x - 1, y - 1, 2, 2);
            return;
        }
        // tx/ty are the corners of a triangle pointing up, and dx/dy the top, right, bottom and
        // left corners of a diamond, all around (x, y) with half-size s.
        final int s = 3;
        final int[] tx = { x, x - s - 1, x + s + 1 };
        final int[] ty = { y - s - 1, y + s, y + s };
        final int[] dx = { x, x + s + 1, x, x - s - 1 };
        final int[] dy = { y - s - 1, y, y + s + 1, y };
        switch (style) {
        case 1:
            g.drawLine(x - s, y - s, x + s, y + s);
            g.drawLine(x - s, y + s, x + s, y - s);
            break;
        case 2:
            g.drawRect(x - s, y - s, 2 * s, 2 * s);
            break;
        case 3:
            g.fillPolygon(tx, ty, 3);
            break;
        case 4:
            g.drawPolygon(dx, dy, 4);
            break;
        case 5:
            g.drawOval(x - s, y - s, 2 * s, 2 * s);
            break;
        case 6:
            g.drawLine(x - s, y, x + s, y);
            g.drawLine(x, y - s, x, y + s);
            break;
        case 7:
            g.fillRect(x - s, y - s, 2 * s + 1, 2 * s + 1);
            break;
        case 8:
            g.drawPolygon(tx, ty, 3);
            break;
        case 9:
            g.fillPolygon(dx, dy, 4);
            break;
        // Style 0 and any unknown number draw a filled circle.
        default:
            g.fillOval(x - s, y - s, 2 * s + 1, 2 * s + 1);
        }
    }

    private String _marksOf(int dataset) {
        // An index past the Vector's end, or a null entry, falls back to the plot-wide _marks.
        final Object m = dataset < _datasetMarks.size() ? _datasetMarks.elementAt(dataset) : null;
        return m != null ? (String) m : _marks;
    }

    private boolean _connectedOf(int dataset) {
        final Object c = dataset < _datasetConnected.size() ? _datasetConnected
                .elementAt(dataset) : null;
        return c != null ? ((Boolean) c).booleanValue() : _connected;
    }

    private static void _set(Vector v, int index, Object value) {
        // setSize pads with nulls, so setting index 3 on an empty Vector leaves entries 0 to 2
        // null, meaning "no override".
        if (v.size() <= index) {
            v.setSize(index + 1);
        }
        v.setElementAt(value, index);
    }
}
