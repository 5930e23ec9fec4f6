package solrenex.ptolemy.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The base plot panel: title, axis labels, ticks, grid, legend, X/Y ranges and drag-to-zoom.
 * Subclasses keep their data per dataset in _data and draw it in _drawData.
 */
@SuppressWarnings("serial")
public class PlotBox extends JPanel {

    // Default dataset colors shared by all plots; a dataset uses entry (dataset % length).
    static Color[] _colors = { new Color(0xff0000), new Color(0x0000ff),
            new Color(0x00a000), new Color(0xff8000), new Color(0x8000c0),
            new Color(0x00a0a0), new Color(0x804000), new Color(0xff00c0),
            new Color(0x808000), new Color(0x606060) };

    // One Vector of data per dataset index (see _dataset).
    protected Vector _data = new Vector();

    private String _title;

    private String _xlabel;

    private String _ylabel;

    // Explicit ticks; null when none were given (automatic ticks then).
    private Vector _xTickPositions, _xTickLabels, _yTickPositions, _yTickLabels;

    private boolean _grid = true;

    private boolean _usecolor = true;

    // Legend strings and their datasets (Integer), kept in ascending dataset order.
    private Vector _legendStrings = new Vector();

    private Vector _legendDatasets = new Vector();

    private double _xMin = 0.0, _xMax = 1.0, _yMin = 0.0, _yMax = 1.0;

    // An axis follows the data until its range is set (setXRange/setYRange or a zoom).
    private boolean _xAuto = true, _yAuto = true;

    // The plot area of the last paint, in pixels.
    private Rectangle _area = new Rectangle();

    // Rubber band corners while dragging, else null.
    private Point _zoomStart, _zoomEnd;

    private static final int _TICK = 5;

    /**
     * Create an empty plot with a white background and drag-to-zoom.
     */
    public PlotBox() {
        setBackground(Color.white);
        final MouseAdapter zoom = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && _area.contains(e.getPoint())) {
                    _zoomStart = e.getPoint();
                    _zoomEnd = _zoomStart;
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (_zoomStart != null) {
                    _zoomEnd = _clamp(e.getPoint());
                    repaint();
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (_zoomStart == null) {
                    return;
                }
                _zoomEnd = _clamp(e.getPoint());
                final Rectangle r = _zoomRect();
                _zoomStart = null;
                _zoomEnd = null;
                // A drag under 5 px in either direction is ignored.
                if (r.width >= 5 && r.height >= 5) {
                    setXRange(_xValue(r.x), _xValue(r.x + r.width));
                    setYRange(_yValue(r.y + r.height), _yValue(r.y));
                }
                repaint();
            }
        };
        addMouseListener(zoom);
        addMouseMotionListener(zoom);
    }

    public void setTitle(String title) {
        _title = title;
        repaint();
    }

    public String getTitle() {
        return _title;
    }

    public void setXLabel(String label) {
        _xlabel = label;
        repaint();
    }

    public String getXLabel() {
        return _xlabel;
    }

    public void setYLabel(String label) {
        _ylabel = label;
        repaint();
    }

    public String getYLabel() {
        return _ylabel;
    }

    /**
     * Add an explicit X tick; explicit ticks replace the automatic ones.
     */
    public void addXTick(String label, double position) {
        if (_xTickPositions == null) {
            _xTickPositions = new Vector();
            _xTickLabels = new Vector();
        }
        _xTickPositions.addElement(Double.valueOf(position));
        _xTickLabels.addElement(label);
        repaint();
    }

    /**
     * Add an explicit Y tick; explicit ticks replace the automatic ones.
     */
    public void addYTick(String label, double position) {
        if (_yTickPositions == null) {
            _yTickPositions = new Vector();
            _yTickLabels = new Vector();
        }
        _yTickPositions.addElement(Double.valueOf(position));
        _yTickLabels.addElement(label);
        repaint();
    }

    /**
     * @return {positions (Double), labels (String)} of the explicit X ticks, or null.
     */
    public Vector[] getXTicks() {
        if (_xTickPositions == null) {
            return null;
        }
        return new Vector[] { new Vector(_xTickPositions), new Vector(_xTickLabels) };
    }

    /**
     * @return {positions (Double), labels (String)} of the explicit Y ticks, or null.
     */
    public Vector[] getYTicks() {
        if (_yTickPositions == null) {
            return null;
        }
        return new Vector[] { new Vector(_yTickPositions), new Vector(_yTickLabels) };
    }

    public void setGrid(boolean grid) {
        _grid = grid;
        repaint();
    }

    public boolean getGrid() {
        return _grid;
    }

    /**
     * Use the dataset colors (true) or draw everything black (false).
     */
    public void setColor(boolean useColor) {
        _usecolor = useColor;
        repaint();
    }

    public boolean getColor() {
        return _usecolor;
    }

    /**
     * Set the color of a dataset (shared by all plots).
     */
    public void setColor(int dataset, Color color) {
        _colors[dataset % _colors.length] = color;
        repaint();
    }

    /**
     * Set (replace) the legend of a dataset; null or "" removes it.
     */
    public void addLegend(int dataset, String legend) {
        final int i = _legendIndex(dataset);
        if (i >= 0) {
            _legendStrings.removeElementAt(i);
            _legendDatasets.removeElementAt(i);
        }
        if (legend != null && legend.length() > 0) {
            int at = 0;
            while (at < _legendDatasets.size()
                    && ((Integer) _legendDatasets.elementAt(at)).intValue() < dataset) {
                at++;
            }
            _legendStrings.insertElementAt(legend, at);
            _legendDatasets.insertElementAt(Integer.valueOf(dataset), at);
        }
        repaint();
    }

    /**
     * @return the legend of the dataset, or null if none.
     */
    public String getLegend(int dataset) {
        final int i = _legendIndex(dataset);
        return i < 0 ? null : (String) _legendStrings.elementAt(i);
    }

    /**
     * @return the legend strings in dataset order.
     */
    public Vector getLegendStrings() {
        return new Vector(_legendStrings);
    }

    /**
     * @return the color of each legend's dataset, same order as getLegendStrings.
     */
    public Vector getLegendColors() {
        final Vector colors = new Vector();
        for (int i = 0; i < _legendDatasets.size(); i++) {
            colors.addElement(_colors[_legendDataset(i) % _colors.length]);
        }
        return colors;
    }

    /**
     * Set the color of each legend's dataset, same order as getLegendStrings.
     */
    public void setLegendColors(Vector colors) {
        for (int i = 0; i < colors.size() && i < _legendDatasets.size(); i++) {
            _colors[_legendDataset(i) % _colors.length] = (Color) colors.elementAt(i);
        }
        repaint();
    }

    /**
     * @return the highest dataset index with data or a legend, plus one.
     */
    public int getNumDataSets() {
        int n = 0;
        for (int d = 0; d < _data.size(); d++) {
            if (!((Vector) _data.elementAt(d)).isEmpty()) {
                n = d + 1;
            }
        }
        if (!_legendDatasets.isEmpty()) {
            n = Math.max(n, _legendDataset(_legendDatasets.size() - 1) + 1);
        }
        return n;
    }

    public void setXRange(double min, double max) {
        final double[] r = _range(min, max, 0.0);
        _xMin = r[0];
        _xMax = r[1];
        _xAuto = false;
        repaint();
    }

    public void setYRange(double min, double max) {
        final double[] r = _range(min, max, 0.0);
        _yMin = r[0];
        _yMax = r[1];
        _yAuto = false;
        repaint();
    }

    /**
     * @return {min, max} of the visible X range.
     */
    public double[] getXRange() {
        _autoFit();
        return new double[] { _xMin, _xMax };
    }

    /**
     * @return {min, max} of the visible Y range.
     */
    public double[] getYRange() {
        _autoFit();
        return new double[] { _yMin, _yMax };
    }

    /**
     * Set both ranges to the data's bounds and repaint. Both axes then follow the data until a
     * range is set again.
     */
    public void fillPlot() {
        _xAuto = true;
        _yAuto = true;
        _autoFit();
        repaint();
    }

    /**
     * Remove all datasets and legends; title, labels, ticks and ranges stay.
     */
    public void clear() {
        _data.removeAllElements();
        _legendStrings.removeAllElements();
        _legendDatasets.removeAllElements();
        repaint();
    }

    /**
     * Remove the data of one dataset; its legend and settings stay.
     */
    public void clearDataset(int dataset) {
        if (dataset >= 0 && dataset < _data.size()) {
            ((Vector) _data.elementAt(dataset)).removeAllElements();
        }
        repaint();
    }

    // ---- for subclasses ----

    /**
     * @return the live data Vector of a dataset, created when missing.
     */
    protected Vector _dataset(int dataset) {
        while (_data.size() <= dataset) {
            _data.addElement(new Vector());
        }
        return (Vector) _data.elementAt(dataset);
    }

    /**
     * @return {xmin, xmax, ymin, ymax} that fit the data, or null when there is none.
     */
    protected double[] _getDataRanges() {
        return null;
    }

    /**
     * Draw the data; the graphics is clipped to the plot area.
     */
    protected void _drawData(Graphics2D g) {
    }

    /**
     * Draw a legend marker centered at (x, y); its room is _legendMarkerWidth() pixels.
     */
    protected void _drawLegendMarker(Graphics2D g, int dataset, int x, int y) {
    }

    protected int _legendMarkerWidth() {
        return 0;
    }

    /**
     * @return the drawing color of a dataset (black when color is off).
     */
    protected Color _datasetColor(int dataset) {
        return _usecolor ? _colors[dataset % _colors.length] : Color.black;
    }

    /**
     * @return {min, max} ordered, widened by pad * span, or around the value when min == max.
     */
    protected static double[] _range(double min, double max, double pad) {
        if (min > max) {
            final double t = min;
            min = max;
            max = t;
        }
        final double d = max > min ? (max - min) * pad
                : (min == 0.0 ? 1.0 : Math.abs(min) * 0.1);
        return new double[] { min - d, max + d };
    }

    /**
     * @return a copy of the plot area of the last paint.
     */
    protected Rectangle _plotArea() {
        return new Rectangle(_area);
    }

    protected double _xPixel(double x) {
        return _area.x + (x - _xMin) / (_xMax - _xMin) * _area.width;
    }

    protected double _yPixel(double y) {
        return _area.y + _area.height - (y - _yMin) / (_yMax - _yMin) * _area.height;
    }

    protected double _xValue(int px) {
        return _xMin + (px - _area.x) * (_xMax - _xMin) / _area.width;
    }

    protected double _yValue(int py) {
        return _yMin + (_area.y + _area.height - py) * (_yMax - _yMin) / _area.height;
    }

    // ---- painting ----

    protected void paintComponent(Graphics graphics) {
        final Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        _autoFit();

        final Font font = getFont();
        final Font titleFont = font.deriveFont(Font.BOLD, font.getSize2D() + 2);
        final FontMetrics fm = g.getFontMetrics(font);
        final FontMetrics tfm = g.getFontMetrics(titleFont);
        final int h = fm.getHeight();

        // Layout: Y ticks depend on the height, the left margin on their labels.
        final int top = _has(_title) ? tfm.getHeight() + 14 : h / 2 + 10;
        final int bottom = _TICK + 2 + h + (_has(_xlabel) ? h + 4 : 0) + 8;
        final int height = Math.max(10, getHeight() - top - bottom);
        final Vector[] yt = _ticks(false, height);
        int labelWidth = 0;
        for (int i = 0; i < yt[1].size(); i++) {
            labelWidth = Math.max(labelWidth, fm.stringWidth(String.valueOf(yt[1].elementAt(i))));
        }
        final int left = 8 + (_has(_ylabel) ? h + 6 : 0) + labelWidth + _TICK + 4;
        final int right = _legendStrings.isEmpty() ? 15 : _legendWidth(fm) + 25;
        _area = new Rectangle(left, top, Math.max(10, getWidth() - left - right), height);
        final Rectangle a = _area;
        final Vector[] xt = _ticks(true, a.width);

        g.setFont(font);
        // grid
        if (_grid) {
            g.setColor(new Color(225, 225, 225));
            for (int i = 0; i < xt[0].size(); i++) {
                final double v = ((Double) xt[0].elementAt(i)).doubleValue();
                if (_inRange(v, _xMin, _xMax)) {
                    final int px = (int) Math.round(_xPixel(v));
                    g.drawLine(px, a.y, px, a.y + a.height);
                }
            }
            for (int i = 0; i < yt[0].size(); i++) {
                final double v = ((Double) yt[0].elementAt(i)).doubleValue();
                if (_inRange(v, _yMin, _yMax)) {
                    final int py = (int) Math.round(_yPixel(v));
                    g.drawLine(a.x, py, a.x + a.width, py);
                }
            }
        }

        // data
        final Graphics2D dg = (Graphics2D) g.create();
        dg.clip(a);
        dg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        _drawData(dg);
        dg.dispose();

        // axes frame, ticks and tick labels
        g.setColor(Color.black);
        g.drawRect(a.x, a.y, a.width, a.height);
        for (int i = 0; i < xt[0].size(); i++) {
            final double v = ((Double) xt[0].elementAt(i)).doubleValue();
            if (_inRange(v, _xMin, _xMax)) {
                final int px = (int) Math.round(_xPixel(v));
                final String s = String.valueOf(xt[1].elementAt(i));
                g.drawLine(px, a.y + a.height, px, a.y + a.height - _TICK);
                g.drawLine(px, a.y, px, a.y + _TICK);
                g.drawString(s, px - fm.stringWidth(s) / 2, a.y + a.height + _TICK + 2
                        + fm.getAscent());
            }
        }
        for (int i = 0; i < yt[0].size(); i++) {
            final double v = ((Double) yt[0].elementAt(i)).doubleValue();
            if (_inRange(v, _yMin, _yMax)) {
                final int py = (int) Math.round(_yPixel(v));
                final String s = String.valueOf(yt[1].elementAt(i));
                g.drawLine(a.x, py, a.x + _TICK, py);
                g.drawLine(a.x + a.width, py, a.x + a.width - _TICK, py);
                g.drawString(s, a.x - _TICK - 2 - fm.stringWidth(s),
                        py + (fm.getAscent() - fm.getDescent()) / 2);
            }
        }

        // axis labels and title
        if (_has(_xlabel)) {
            g.drawString(_xlabel, a.x + (a.width - fm.stringWidth(_xlabel)) / 2,
                    a.y + a.height + _TICK + 2 + h + 4 + fm.getAscent());
        }
        if (_has(_ylabel)) {
            final Graphics2D r = (Graphics2D) g.create();
            r.translate(8 + fm.getAscent(), a.y + (a.height + fm.stringWidth(_ylabel)) / 2);
            r.rotate(-Math.PI / 2);
            r.drawString(_ylabel, 0, 0);
            r.dispose();
        }
        if (_has(_title)) {
            g.setFont(titleFont);
            g.drawString(_title, a.x + (a.width - tfm.stringWidth(_title)) / 2,
                    7 + tfm.getAscent());
            g.setFont(font);
        }

        _drawLegend(g, fm);

        // rubber band
        if (_zoomStart != null) {
            final Rectangle r = _zoomRect();
            g.setColor(Color.darkGray);
            g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    10f, new float[] { 4f, 3f }, 0f));
            g.drawRect(r.x, r.y, r.width, r.height);
        }
        g.dispose();
    }

    // Legend box to the right of the plot area, at the top.
    private void _drawLegend(Graphics2D g, FontMetrics fm) {
        if (_legendStrings.isEmpty()) {
            return;
        }
        final int rowHeight = Math.max(fm.getHeight(), 12) + 2;
        final int mw = _legendMarkerWidth();
        final int x = _area.x + _area.width + 12;
        final int y = _area.y;
        g.setColor(Color.white);
        g.fillRect(x, y, _legendWidth(fm), rowHeight * _legendStrings.size() + 8);
        g.setColor(Color.gray);
        g.drawRect(x, y, _legendWidth(fm), rowHeight * _legendStrings.size() + 8);
        for (int i = 0; i < _legendStrings.size(); i++) {
            final int dataset = _legendDataset(i);
            final int cy = y + 4 + i * rowHeight + rowHeight / 2;
            g.setColor(_datasetColor(dataset));
            g.fillRect(x + 6, cy - 5, 10, 10);
            if (mw > 0) {
                final Graphics2D mg = (Graphics2D) g.create();
                mg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                _drawLegendMarker(mg, dataset, x + 20 + mw / 2, cy);
                mg.dispose();
            }
            g.setColor(Color.black);
            g.drawString((String) _legendStrings.elementAt(i), x + 20 + (mw > 0 ? mw + 4 : 0),
                    cy + (fm.getAscent() - fm.getDescent()) / 2);
        }
    }

    private int _legendWidth(FontMetrics fm) {
        int w = 0;
        for (int i = 0; i < _legendStrings.size(); i++) {
            w = Math.max(w, fm.stringWidth((String) _legendStrings.elementAt(i)));
        }
        final int mw = _legendMarkerWidth();
        return 20 + (mw > 0 ? mw + 4 : 0) + w + 6;
    }

    private int _legendIndex(int dataset) {
        return _legendDatasets.indexOf(Integer.valueOf(dataset));
    }

    /**
     * @return the dataset of the index-th legend.
     */
    protected int _legendDataset(int index) {
        return ((Integer) _legendDatasets.elementAt(index)).intValue();
    }

    // Set the axes that follow the data to the data's bounds (a default when empty).
    private void _autoFit() {
        if (!_xAuto && !_yAuto) {
            return;
        }
        double[] r = _getDataRanges();
        if (r == null) {
            r = new double[] { 0.0, 1.0, 0.0, 1.0 };
        }
        if (_xAuto) {
            _xMin = r[0];
            _xMax = r[1];
        }
        if (_yAuto) {
            _yMin = r[2];
            _yMax = r[3];
        }
    }

    // The explicit ticks of an axis, else "nice" automatic ones for its pixel length.
    private Vector[] _ticks(boolean x, int pixels) {
        if (x && _xTickPositions != null) {
            return new Vector[] { _xTickPositions, _xTickLabels };
        }
        if (!x && _yTickPositions != null) {
            return new Vector[] { _yTickPositions, _yTickLabels };
        }
        final double min = x ? _xMin : _yMin;
        final double max = x ? _xMax : _yMax;
        final Vector positions = new Vector();
        final Vector labels = new Vector();
        final double span = max - min;
        if (span > 0 && !Double.isInfinite(span)) {
            // step of 1, 2 or 5 times a power of ten, about every 80 (X) or 40 (Y) pixels
            final double raw = span / Math.max(2, pixels / (x ? 80 : 40));
            final double mag = Math.pow(10, Math.floor(Math.log10(raw)));
            final double n = raw / mag;
            final double step = (n < 1.5 ? 1 : n < 3 ? 2 : n < 7 ? 5 : 10) * mag;
            for (long i = (long) Math.ceil(min / step); i * step <= max + step * 1e-9
                    && positions.size() < 100; i++) {
                final double v = i * step + 0.0;
                positions.addElement(Double.valueOf(v));
                labels.addElement(_format(v, step));
            }
        }
        return new Vector[] { positions, labels };
    }

    // Tick label with enough digits for the step; scientific for very large or small values.
    private static String _format(double v, double step) {
        if (v == 0.0) {
            return "0";
        }
        final double a = Math.abs(v);
        if (a >= 1e6 || a < 1e-3) {
            final int digits = Math.max(0, (int) Math.ceil(Math.log10(a / step)));
            return String.format(Locale.US, "%." + digits + "e", v);
        }
        final int digits = Math.max(0, (int) Math.ceil(-Math.log10(step) - 1e-9));
        return String.format(Locale.US, "%." + digits + "f", v);
    }

    protected static boolean _finite(double v) {
        return !Double.isNaN(v) && !Double.isInfinite(v);
    }

    private static boolean _inRange(double v, double min, double max) {
        final double eps = (max - min) * 1e-9;
        return v >= min - eps && v <= max + eps;
    }

    private static boolean _has(String s) {
        return s != null && s.length() > 0;
    }

    private Point _clamp(Point p) {
        return new Point(Math.max(_area.x, Math.min(p.x, _area.x + _area.width)),
                Math.max(_area.y, Math.min(p.y, _area.y + _area.height)));
    }

    private Rectangle _zoomRect() {
        return new Rectangle(Math.min(_zoomStart.x, _zoomEnd.x), Math.min(_zoomStart.y,
                _zoomEnd.y), Math.abs(_zoomEnd.x - _zoomStart.x), Math.abs(_zoomEnd.y
                - _zoomStart.y));
    }
}
