/*
 * Shows a modal dialog that computes descriptive statistics for the chosen X and Y columns of the
 * applet's plot data, and linear, rank and partial correlations across X, Y and Z. The Basic and
 * Advanced tabs each have filter and column pickers, and ComboListener keeps the pickers the two
 * tabs share in step. The constructor runs init to build the widgets, then addPanel wraps them in
 * a JOptionPane with Calculate, Close and Box Plot buttons, runs apply once and shows the dialog.
 * apply reads the plot ranges and the current choices, then fillArrays picks rows by radio button
 * and filter, and filter1, filter2 or filter3 fills the lists that become the primitive arrays
 * passed to StatsCalculator. These steps share state only through fields, so fillArrays must run
 * after apply has set the ranges, column names and _pd.
 */
package solrenex.ptolemy.plot;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;

import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;
import com.jvt.statistics.StatsCalculator;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import solrenex.ptolemy.gui.CloseListener;
import solrenex.ptolemy.gui.Query;

public class PlotStatisticsDialog extends JDialog {

	/**
	 * Component that _handleClosing notifies on close, and only when it implements CloseListener;
	 * addPanel sets it to the tabbed pane.
	 */
	private Component _contents;

	private PlotVOApplet _pva;
	private PlotButtons _btns;
	private PlotData _pd;

	public static final java.lang.String FILTER_LABEL = "filter";

	public static final java.lang.String CALCULATE_LABEL = "Calculate";

	public static final java.lang.String CLOSE_LABEL = "Close";

	public static final java.lang.String BOXPLOT_LABEL = "Box Plot";

	private JPanel _basic;

	private JPanel _advanced;

	private JTabbedPane _tabbedBase;

	private JOptionPane _optionPane;

	/**
	 * Last String value the option pane reported; it is passed to the close listener and is kept
	 * when a non-String value arrives.
	 */
	private java.lang.String _buttonPressed = "";

	/**
	 * Button labels in the order Calculate, Close, Box Plot; propertyChange tests indexes 0 and 2
	 * against the pressed value.
	 */
	private java.lang.Object[] _buttons = new Object[3];

	/**
	 * Set on the first notification, so the Close button and the window's close box together
	 * report closing at most once.
	 */
	private boolean _doneHandleClosing = false;

	/**
	 * Column names the buttons report as current; init uses them only to preselect the X and Y
	 * pickers.
	 */
	private String _selectedX;

	private String _selectedY;

	private String _selectedFilter;

	/**
	 * Rows keyed "obsrv" to "kurt" holding the X column statistics; the Y column statistics go to
	 * the text fields below.
	 */
	private Query _resultBasic = new Query();

	private Query _resultAdv = new Query();

	private JComboBox _filterCol = new JComboBox();

	private JComboBox _xCol = new JComboBox();

	private JComboBox _yCol = new JComboBox();

	/**
	 * Z picker exists only on the Advanced tab and has no twin, so ComboListener never touches it.
	 */
	private JComboBox _zCol = new JComboBox();

	//combo boxes for basic panel
	private JComboBox _filterColB = new JComboBox();

	private JComboBox _xColB = new JComboBox();

	private JComboBox _yColB = new JComboBox();

	private JLabel _lblFilter = new JLabel(FILTER_LABEL);

	private JLabel _lblX = new JLabel("X");

	private JLabel _lblY = new JLabel("Y");

	private JLabel _lblZ = new JLabel("Z");

	//Labels for Basic Functions
	private JLabel _lblFilterB = new JLabel(FILTER_LABEL);

	private JLabel _lblXB = new JLabel("X");

	private JLabel _lblYB = new JLabel("Y");

	private JPanel _panFilterlbl = new JPanel();

	private JPanel _panXlbl = new JPanel();

	private JPanel _panYlbl = new JPanel();

	private JPanel _panZlbl = new JPanel();

	private JPanel _panFilterCol = new JPanel();

	private JPanel _panXCol = new JPanel();

	private JPanel _panYCol = new JPanel();

	private JPanel _panZCol = new JPanel();

	//Panels for Basic Functions
	private JPanel _panFilterlblB = new JPanel();

	private JPanel _panXlblB = new JPanel();

	private JPanel _panYlblB = new JPanel();

	private JPanel _panFilterColB = new JPanel();

	private JPanel _panXColB = new JPanel();

	private JPanel _panYColB = new JPanel();

	//JTextfields for the Y column statistics
	private JTextField _obsrvTxt = new JTextField("", 10);

	private JTextField _rangeTxt = new JTextField("", 10);

	private JTextField _minTxt = new JTextField("", 10);

	private JTextField _maxTxt = new JTextField("", 10);

	private JTextField _meanTxt = new JTextField("", 10);

	private JTextField _varTxt = new JTextField("", 10);

	private JTextField _stdevTxt = new JTextField("", 10);

	private JTextField _skewTxt = new JTextField("", 10);

	private JTextField _kurtTxt = new JTextField("", 10);

	/**
	 * X_X and X_Y feed the single-column statistics and are rebuilt by each fillArrays call; their
	 * lengths can differ because filter1 and filter3 take X and Y values separately.
	 */
	private double[] X_X; //x column

	private double[] X_Y; //y column

	/**
	 * XY_X and XY_Y are filled in step from rows where both X and Y are present, so index i in
	 * each belongs to the same row.
	 */
	private double[] XY_X; //x column

	private double[] XY_Y; //y column

	/**
	 * XYZ_ arrays hold only rows where X, Y and Z are all present, again in step.
	 */
	private double[] XYZ_X; //x column

	private double[] XYZ_Y; //y column

	private double[] XYZ_Z; //z column

	/**
	 * The filter methods append to these lists and fillArrays clears them first; suffix 1 means
	 * single-column values, 2 means X-Y pairs and 3 means X-Y-Z triples.
	 */
	private ArrayList _dax1 = new ArrayList();

	private ArrayList _day1 = new ArrayList();

	private ArrayList _dax2 = new ArrayList();

	private ArrayList _dax3 = new ArrayList();

	private ArrayList _day2 = new ArrayList();

	private ArrayList _day3 = new ArrayList();

	private ArrayList _daz3 = new ArrayList();

	private String _filter;

	private String _colX;

	private String _colY;

	private String _colZ;

	/**
	 * Copied from the applet in apply; it selects the histogram branches of fillArrays.
	 */
	private boolean _histogram;

	/**
	 * Axis ranges as [min, max]; apply copies them into _minX through _maxY and converts log axes
	 * to linear units.
	 */
	private double[] _xRange;

	private double[] _yRange = new double[2];

	private double _minX;

	private double _maxX;

	private double _minY;

	private double _maxY;

	/**
	 * Created by addRadioButtonsPanel, which addPanel calls before the first apply; fillArrays
	 * dereferences all three buttons.
	 */
	private JRadioButton _entireData;

	private JRadioButton _plotData;

	private JRadioButton _selectedData;

	private ButtonGroup _radioButtonGroup;

	private JPanel _radioButtonsPanel;

	private static final String ENTIRE_DATA_LABEL = "Entire Data";

	private static final String PLOT_DATA_LABEL = "Only Plot Data";

	private static final String SELECTED_DATA_LABEL = "Only Selected Point Data";

	/**
	 * Column values as boxed Doubles; null entries are skipped by every filter method.
	 */
	private Double[] dataX;

	private Double[] dataY;

	private Double[] dataZ;

	/**
	 * Row indexes of the applet's selected points, read as Integer elements, used only in
	 * selected-points mode.
	 */
	private ArrayList selectedIndexs;

	private Color _color = Color.white;

	/**
	 * Source of the axis ranges for apply, and the component restore repaints.
	 */
	protected final PlotBox _plot;

	/** Listener for Combo Boxes */
	class ComboListener implements ActionListener {
		/**
		 * Copies a selection from one tab's picker to its twin on the other tab, so either tab's
		 * choice reaches the Advanced-tab pickers that apply reads.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == _xCol)
				_xColB.setSelectedItem(_xCol.getSelectedItem());

			if (e.getSource() == _xColB)
				_xCol.setSelectedItem(_xColB.getSelectedItem());

			if (e.getSource() == _yCol)
				_yColB.setSelectedItem(_yCol.getSelectedItem());

			if (e.getSource() == _yColB)
				_yCol.setSelectedItem(_yColB.getSelectedItem());

			if (e.getSource() == _filterCol)
				_filterColB.setSelectedItem(_filterCol.getSelectedItem());

			if (e.getSource() == _filterColB)
				_filterCol.setSelectedItem(_filterColB.getSelectedItem());
		}
	}

	/**
	 * Modal dialog. The fields are set before init because init reads _btns. addPanel ends with
	 * setVisible(true), so for this modal dialog the constructor returns only once the dialog is
	 * hidden.
	 */
	public PlotStatisticsDialog(PlotBox plot, Frame parent, PlotVOApplet pva,
			PlotButtons btns) {
		super(parent, "Plot Statistics", true);
		_plot = plot;
		_pva = pva;
		_btns = btns;
		init(_plot, _pva);
		addPanel(parent);
	}

	public void init(PlotBox plot, PlotVOApplet pva) {

		_basic = new JPanel();
		_advanced = new JPanel();
		_tabbedBase = new JTabbedPane();
		JPanel northBasic = new JPanel();
		JPanel southBasic = new JPanel();
		JPanel northAdv = new JPanel();
		JPanel centerAdv = new JPanel();
		JPanel valuePnl = new JPanel();
		JPanel labelXPnl = new JPanel();
		JPanel labelYPnl = new JPanel();
		JPanel midPanel = new JPanel();
		JLabel labelX = new JLabel("X ");
		JLabel labelY = new JLabel("Y ");

		// The loop bound comes from getNumOfColumns, so this array must hold at least that many
		// names.
		String[] colNames = pva.getColumnNames();
		//defaults
		_selectedX = _btns.getSelectedXColumn();
		_selectedY = _btns.getSelectedYColumn();

		for (int i = 0; i < pva.getNumOfColumns(); i++) {
			_xCol.addItem(colNames[i]);
			_yCol.addItem(colNames[i]);
			_zCol.addItem(colNames[i]);
			_xColB.addItem(colNames[i]);
			_yColB.addItem(colNames[i]);

			// When no name matches, the picker keeps its first item, which JComboBox selects on
			// the first addItem.
			if (_selectedX.equals(colNames[i])) {
				_xCol.setSelectedIndex(i);
				_xColB.setSelectedIndex(i);
			}
			if (_selectedY.equals(colNames[i])) {
				_yCol.setSelectedIndex(i);
				_yColB.setSelectedIndex(i);
			}

		}//for

		_xCol.setBackground(_color);
		_xColB.setBackground(_color);
		_yCol.setBackground(_color);
		_yColB.setBackground(_color);
		_zCol.setBackground(_color);

		// Listeners are attached only after the preselection above, so those setSelectedIndex
		// calls are not mirrored.
		_xCol.addActionListener(new ComboListener());
		_xColB.addActionListener(new ComboListener());
		_yCol.addActionListener(new ComboListener());
		_yColB.addActionListener(new ComboListener());

		// Filter names include the choice "None", which fillArrays treats as no filtering.
		String[] filterNames = pva.getFilterNames();
		_selectedFilter = _btns.getSelectedFilter();

		for (int i = 0; i < filterNames.length; i++) {
			_filterCol.addItem(filterNames[i]);
			_filterColB.addItem(filterNames[i]);
			if (_selectedFilter.equals(filterNames[i])) {
				_filterCol.setSelectedIndex(i);
				_filterColB.setSelectedIndex(i);
			}
		}//for

		_filterCol.setBackground(_color);
		_filterColB.setBackground(_color);

		_filterCol.addActionListener(new ComboListener());
		_filterColB.addActionListener(new ComboListener());

		_xCol.setMaximumRowCount(6);
		_yCol.setMaximumRowCount(6);
		_zCol.setMaximumRowCount(6);
		_filterCol.setMaximumRowCount(6);
		_filterColB.setMaximumRowCount(6);
		_xColB.setMaximumRowCount(6);
		_yColB.setMaximumRowCount(6);

		//Basic Functions Tab
		_panFilterlblB.add(_lblFilterB);
		_panXlblB.add(_lblXB);
		_panYlblB.add(_lblYB);

		_panFilterColB.add(_filterColB);
		_panXColB.add(_xColB);
		_panYColB.add(_yColB);

		northBasic.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		northBasic.add(_panFilterlblB);
		northBasic.add(_panFilterColB);
		northBasic.add(_panXlblB);
		northBasic.add(_panXColB);
		northBasic.add(_panYlblB);
		northBasic.add(_panYColB);

		//Stats Query Object, add label and values

		_resultBasic.setTextWidth(9);
		// These keys must match the ones apply passes to set, or the results will not appear in
		// these rows.
		_resultBasic.addLine("obsrv", "No of observations", "");
		_resultBasic.addLine("rang", "Range ", "");
		_resultBasic.addLine("min", "Minimum ", "");
		_resultBasic.addLine("max", "Maximum ", "");
		_resultBasic.addLine("mean", "Mean ", "");
		_resultBasic.addLine("var", "Variance ", "");
		_resultBasic.addLine("stdev", "Standard deviation ", "");
		_resultBasic.addLine("skew", "Skew ", "");
		_resultBasic.addLine("kurt", "Kurtosis ", "");

		// Y statistics are stacked in the same order as the rows of _resultBasic, so each value
		// sits beside its label.
		valuePnl.setLayout(new BoxLayout(valuePnl, BoxLayout.Y_AXIS));
		valuePnl.add(_obsrvTxt);
		valuePnl.add(_rangeTxt);
		valuePnl.add(_minTxt);
		valuePnl.add(_maxTxt);
		valuePnl.add(_meanTxt);
		valuePnl.add(_varTxt);
		valuePnl.add(_stdevTxt);
		valuePnl.add(_skewTxt);
		valuePnl.add(_kurtTxt);

		southBasic.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 3));
		southBasic.add(_resultBasic);
		southBasic.add(valuePnl);
		//end Basic Functions Tab

		labelXPnl.add(labelX);
		// The fixed widths place the X and Y headings roughly over the label column and the Y
		// value column below.
		labelXPnl.setPreferredSize(new Dimension(20, 20));

		labelYPnl.add(labelY);
		labelYPnl.setPreferredSize(new Dimension(230, 20));

		midPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 3));
		midPanel.setPreferredSize(new Dimension(400, 25));
		midPanel.add(labelXPnl);
		midPanel.add(labelYPnl);

		setModal(true);

		_basic.setLayout(new BorderLayout());
		_basic.add(northBasic, BorderLayout.NORTH);
		_basic.add(midPanel, BorderLayout.CENTER);
		_basic.add(southBasic, BorderLayout.SOUTH);

		_panFilterlbl.add(_lblFilter);
		_panXlbl.add(_lblX);
		_panYlbl.add(_lblY);
		_panZlbl.add(_lblZ);

		_panFilterCol.add(_filterCol);
		_panXCol.add(_xCol);
		_panYCol.add(_yCol);
		_panZCol.add(_zCol);

		northAdv.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		northAdv.add(_panFilterlbl);
		northAdv.add(_panFilterCol);
		northAdv.add(_panXlbl);
		northAdv.add(_panXCol);
		northAdv.add(_panYlbl);
		northAdv.add(_panYCol);
		northAdv.add(_panZlbl);
		northAdv.add(_panZCol);

		//Stats Query Object, add label and values

		_resultAdv.addLine("cor", "Linear correlation of X & Y", "");
		_resultAdv.addLine("signi", "   - Significance(t)", "");
		_resultAdv.addLine("prob", "   - Probablity", "");
		_resultAdv.addLine("rnk", "Rank Correlation of X & Y", "");
		_resultAdv.addLine("signir", "    - Significance(t)", "");
		_resultAdv.addLine("probr", "    - Probablity", "");
		_resultAdv.addLine("par", "Partial correlation of X, Y & Z", "");

		centerAdv.add(_resultAdv);

		_advanced.setLayout(new BorderLayout());
		_advanced.add(northAdv, BorderLayout.NORTH);
		_advanced.add(centerAdv, BorderLayout.CENTER);

		_tabbedBase.addTab("Basic Functions", _basic);
		_tabbedBase.addTab("Advanced Functions", _advanced);

	}//init

	/**
	 * Builds three mutually exclusive choices with Plot Data selected at first. Nothing ever
	 * clears the group, so exactly one button stays selected.
	 */
	private JPanel addRadioButtonsPanel() {
		_radioButtonsPanel = new JPanel();

		_entireData = new JRadioButton(ENTIRE_DATA_LABEL, false);
		_radioButtonsPanel.add(_entireData);

		_plotData = new JRadioButton(PLOT_DATA_LABEL, true);
		_radioButtonsPanel.add(_plotData);

		_selectedData = new JRadioButton(SELECTED_DATA_LABEL, false);
		_radioButtonsPanel.add(_selectedData);

		//Group the radio buttons.
		_radioButtonGroup = new ButtonGroup();

		_radioButtonGroup.add(_entireData);
		_radioButtonGroup.add(_plotData);
		_radioButtonGroup.add(_selectedData);

		return _radioButtonsPanel;
	}

	/**
	 * @param parent The parent of this dialog, or null
	 */
	private void addPanel(Frame parent) {

		// Captured because inside the listener below, this refers to the listener, while BoxPlot
		// needs the dialog as its owner.
		PlotStatisticsDialog dialog = this;

		_buttons[0] = CALCULATE_LABEL;
		_buttons[1] = CLOSE_LABEL;
		_buttons[2] = BOXPLOT_LABEL;

		JPanel _dialog = new JPanel();

		_dialog.setLayout(new BoxLayout(_dialog, BoxLayout.Y_AXIS));
		// Tabs on top and radio buttons below, stacked vertically inside the option pane's message
		// area.
		_dialog.add(_tabbedBase);

		_dialog.add(addRadioButtonsPanel());

		_contents = _tabbedBase;

		//Put everything together, using the params
		_optionPane = new JOptionPane(_dialog, JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, _buttons, _buttons[0]);

		//Handle button presses and window closing.
		_optionPane.addPropertyChangeListener(new PropertyChangeListener() {

			// Handles every option button. A Calculate press always reaches apply, because the
			// radio group always has one button selected.
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();

				// Only the value properties matter; the visibility check ignores changes made
				// while the dialog is hidden.
				if (isVisible() && e.getSource() == _optionPane
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
								.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = _optionPane.getValue();

					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						//ignore reset
						return;
					}

					//Reset the JOptionPane's value.
					//If we don't do this, then if the user presses the same button
					//next time, no property change event will be fired.
					_optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

					if (value instanceof java.lang.String) {
						_buttonPressed = (java.lang.String) value;
					}
					if (_buttons[0].equals(_buttonPressed)
							&& _plotData.isSelected()) {
						apply();
					} else if (_buttons[0].equals(_buttonPressed)
							&& _entireData.isSelected()) {
						apply();
					} else if (_buttons[0].equals(_buttonPressed)
							&& _selectedData.isSelected()) {
						apply();
					} else if (_buttons[2].equals(_buttonPressed)) {
						apply();
						BoxPlot box;
						try {
							String activeButton = "";

							// The label of the active data scope is passed to BoxPlot along with
							// the quantiles.
							if (_entireData.isSelected()) {
								activeButton = _entireData.getText();
							} else if (_plotData.isSelected()) {
								activeButton = _plotData.getText();
							} else if (_selectedData.isSelected()) {
								activeButton = _selectedData.getText();
							}

							box = new BoxPlot(dialog, getQuantiles(),
									activeButton);
							box.setVisible(true);
						} catch (Exception e1) {
							System.out.println("Error in showing Box Plot.");
						}

					} else {
						// Close, and any other value, hides the dialog, notifies the listener once
						// and disposes.
						setVisible(false);
						_handleClosing();
						dispose();
					}

				}
			}
		});

		//Make this dialog display it
		getContentPane().add(_optionPane);

		// pack runs before positioning, so getSize below is the real size. For example, a
		// 400-pixel-wide dialog on a 1920-pixel screen is placed at x = (1920 - 400) / 2 = 760.
		pack();
		setResizable(false);

		if (parent != null) {
			setLocationRelativeTo(parent);
		} else {
			Toolkit tlk = Toolkit.getDefaultToolkit();
			setLocation((tlk.getScreenSize().width - getSize().width) / 2,
					(tlk.getScreenSize().height - getSize().height) / 2);
		}

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		//Handle window closing event correctly
		addWindowListener(new WindowAdapter() {
			// The title-bar close still notifies the listener; DISPOSE_ON_CLOSE then disposes the
			// dialog.
			public void windowClosing(WindowEvent we) {
				_handleClosing();
			}
		});

		// Computing before showing means the first view already has results. Because the dialog is
		// modal, setVisible blocks here until the dialog is hidden.
		this.apply();
		setVisible(true);
	}//addPanel

	/**
	 * These getters read the Advanced-tab pickers; ComboListener mirrors the Basic-tab choices
	 * into them.
	 */
	public java.lang.String getSelXCol() {
		return (java.lang.String) _xCol.getSelectedItem();
	}//getSelXCol

	public java.lang.String getSelYCol() {
		return (java.lang.String) _yCol.getSelectedItem();
	}//getSelYCol

	public java.lang.String getSelZCol() {
		return (java.lang.String) _zCol.getSelectedItem();
	}//getSelZCol

	public java.lang.String getSelFilter() {
		return (java.lang.String) _filterCol.getSelectedItem();
	}//getSelFilter

	//Calculations are applied when user hits "Calculate"
	public void apply() {
		// Refreshes every result: it reads the ranges and choices, rebuilds the arrays through
		// fillArrays, and formats each statistic into its field.
		JVTUtil.showWaitCursor(this);
		try {

			_xRange = _plot.getXRange();
			_yRange = _plot.getYRange();

			_minX = _xRange[0];
			_maxX = _xRange[1];
			_minY = _yRange[0];
			_maxY = _yRange[1];
			// Log axes keep their ranges as base-10 exponents, so they are converted back to
			// compare with the raw data. For example, an axis range of [0, 2] becomes [1, 100].
			if (_btns.isLogX()) {
				_minX = Math.pow(10, _minX);
				_maxX = Math.pow(10, _maxX);
			}

			if (_btns.isLogY()) {
				_minY = Math.pow(10, _minY);
				_maxY = Math.pow(10, _maxY);
			}

			_filter = getSelFilter();
			_colX = getSelXCol();
			_colY = getSelYCol();
			_colZ = getSelZCol();
			_histogram = _pva.isHistogram();

			// Fetched before fillArrays, which reads columns and filters from it.
			_pd = _pva.getPlotData();

			StatsCalculator _stats = new StatsCalculator();

			fillArrays();

			DecimalFormat scinot = new DecimalFormat("0.000E0"); // scientific notation
	        DecimalFormat regular = new DecimalFormat("0.###");
			
			
			// Single-column statistics of the X values go into the Basic tab's labelled rows.
			_resultBasic.set("obsrv", JVTUtil
					.applyProperFormat(_stats.findnoofobservations(X_X),
							regular, scinot));
			_resultBasic.set("rang", JVTUtil.applyProperFormat(_stats
					.findrange(X_X), regular, scinot));
			_resultBasic.set("min", JVTUtil.applyProperFormat(_stats
					.findmin(X_X), regular, scinot));
			_resultBasic.set("max", JVTUtil.applyProperFormat(_stats
					.findmax(X_X), regular, scinot));
			_resultBasic.set("mean", JVTUtil.applyProperFormat(_stats
					.findmean(X_X), regular, scinot));
			_resultBasic.set("var", JVTUtil.applyProperFormat(_stats
					.findvariance(X_X), regular, scinot));
			_resultBasic.set("stdev", JVTUtil.applyProperFormat(_stats
					.findstddev(X_X), regular, scinot));
			_resultBasic.set("skew", JVTUtil.applyProperFormat(_stats
					.findskew(X_X), regular, scinot));
			_resultBasic.set("kurt", JVTUtil.applyProperFormat(_stats
					.findkurtosis(X_X), regular, scinot));
			
			

			// The same statistics for the Y values go into the text fields beside those rows.
			_obsrvTxt.setText(JVTUtil.applyProperFormat(_stats
					.findnoofobservations(X_Y), regular, scinot));
			_rangeTxt.setText(JVTUtil.applyProperFormat(_stats
					.findrange(X_Y), regular, scinot));
			_minTxt.setText(JVTUtil.applyProperFormat(_stats.findmin(X_Y),
					regular, scinot));
			_maxTxt.setText(JVTUtil.applyProperFormat(_stats.findmax(X_Y),
					regular, scinot));
			_meanTxt.setText(JVTUtil.applyProperFormat(_stats.findmean(X_Y),
					regular, scinot));
			_varTxt.setText(JVTUtil.applyProperFormat(_stats
					.findvariance(X_Y), regular, scinot));
			_stdevTxt.setText(JVTUtil.applyProperFormat(_stats
					.findstddev(X_Y), regular, scinot));
			_skewTxt.setText(JVTUtil.applyProperFormat(_stats.findskew(X_Y),
					regular, scinot));
			_kurtTxt.setText(JVTUtil.applyProperFormat(_stats
					.findkurtosis(X_Y), regular, scinot));

			// Correlations use the paired arrays, so each X is matched with the Y from the same
			// row.
			double ans = _stats.findlinearcorrelation(XY_X, XY_Y);
			_resultAdv.set("cor", JVTUtil.applyProperFormat(ans, regular, scinot));

			ans = _stats.findt_linear(XY_X, XY_Y);
			_resultAdv.set("signi", JVTUtil.applyProperFormat(ans, regular, scinot));

			ans = _stats.findlinearcorprob(XY_X, XY_Y);
			// The error number is read straight after the probability call so that it reflects
			// that call; when it is nonzero the row shows "Error".
			int errNum = _stats.getErrorNum();
			if (errNum != 0)
				_resultAdv.set("prob", "Error");
			else
				_resultAdv.set("prob", JVTUtil.applyProperFormat(ans, regular, scinot));

			ans = _stats.findrankcorrelation(XY_X, XY_Y);
			_resultAdv.set("rnk", JVTUtil.applyProperFormat(ans, regular, scinot));

			ans = _stats.findt_rank(XY_X, XY_Y);
			_resultAdv.set("signir", JVTUtil.applyProperFormat(ans, regular, scinot));

			ans = _stats.findrankcorprob(XY_X, XY_Y);
			errNum = _stats.getErrorNum();
			if (errNum != 0)
				_resultAdv.set("probr", "Error");
			else
				_resultAdv.set("probr", JVTUtil.applyProperFormat(ans, regular, scinot));

			// Partial correlation uses only complete X-Y-Z triples.
			ans = _stats.findpartialcorrelation(XYZ_X, XYZ_Y, XYZ_Z);
			_resultAdv.set("par", JVTUtil.applyProperFormat(ans, regular, scinot));

		} catch (Exception ce) {
			// The exception is only printed. Rows set before the failure show new values, and the
			// rest keep their old ones.
			ce.printStackTrace();
		}
		// This sits after the catch, so the cursor is restored even when a calculation throws an
		// Exception.
		JVTUtil.showDefaultCursor(this);
	}//apply

	/**
	 * Returns the first quartile, median and third quartile of the X values, with the minimum and
	 * maximum appended at indexes 3 and 4. Colt's quantiles expects ascending data, hence the sort
	 * first.
	 */
	private DoubleArrayList getQuantiles() {
		fillArrays();
		sort_X_X();
		DoubleArrayList data = new DoubleArrayList();
		for (int i = 0; i < X_X.length; i++) {
			data.add(X_X[i]);
		}
		DoubleArrayList percentages = new DoubleArrayList();
		percentages.add(0.25);
		percentages.add(0.5);
		percentages.add(0.75);
		DoubleArrayList results;

		results = Descriptive.quantiles(data, percentages);
		// With no X values there is nothing to append, so null is returned instead.
		if (X_X.length > 0) {
			results.add(X_X[0]);
			results.add(X_X[X_X.length - 1]);
			return results;
		}
		return null;
	}

	/**
	 * In-place exchange sort of X_X in O(n²) time. Afterwards X_X no longer shares row order with
	 * XY_X, which does not matter because apply refills it.
	 */
	void sort_X_X() {
		// Sort X_X
		for (int i = 0; i < (X_X.length - 1); i++)
			for (int j = i + 1; j < X_X.length; j++) {
				if (X_X[i] > X_X[j]) {
					double temp = X_X[i];
					X_X[i] = X_X[j];
					X_X[j] = temp;
				}
			}
	}

	/** Convert the data into arrays based on filter */
	public void fillArrays() {
		// Without a filter this stays zero-length; the filter methods read it only when val is
		// true.
		PlotFilter filter;
		boolean[] fData = new boolean[0];
		PlotColumn col;

		// Cleared so that repeated calls do not add to the previous results.
		_dax1.clear();
		_day1.clear();
		_dax2.clear();
		_dax3.clear();
		_day2.clear();
		_day3.clear();
		_daz3.clear();
		// Entire data and plot data both start from whole columns and differ only in the filter
		// chosen below; so do selected points on a histogram, which marks none and takes its plot
		// range. A column name with no match leaves a zero-length array.
		if (_entireData.isSelected() == true || _plotData.isSelected() == true
				|| _histogram == true) {
			dataX = new Double[0];
			dataY = new Double[0];
			dataZ = new Double[0];
			for (int i = 0; i < _pd.getNumOfPlotColumns(); i++) {
				col = _pd.getPlotColumn(i);
				if (_colX.equals(col.getName())) {
					dataX = col.getData();
				}
				if (_colY.equals(col.getName())) {
					dataY = col.getData();
				}
				if (_colZ.equals(col.getName())) {
					dataZ = col.getData();
				}
			}
		}
		// Each selected row index is looked up in every column. A column name that never matches
		// leaves null entries, and filter1 skips them.
		if (_selectedData.isSelected() == true && _histogram == false) {
			selectedIndexs = _pva.getSelectedPointsIndex();
			dataX = new Double[selectedIndexs.size()];
			dataY = new Double[selectedIndexs.size()];
			dataZ = new Double[selectedIndexs.size()];

			for (int i = 0; i < selectedIndexs.size(); i++) {
				for (int j = 0; j < _pd.getNumOfPlotColumns(); j++) {
					int num = ((Integer) selectedIndexs.get(i)).intValue();
					col = _pd.getPlotColumn(j);
					if (_colX.equals(col.getName())) {
						dataX[i] = col.getData(num);
					}
					if (_colY.equals(col.getName())) {
						dataY[i] = col.getData(num);
					}
					if (_colZ.equals(col.getName())) {
						dataZ[i] = col.getData(num);
					}
				}
			}
		}

		// "None" means no filter; otherwise the first filter whose name matches supplies one flag
		// per row.
		if (!"None".equals(_filter)) {
			//Find the filter that matches getFilter and return
			for (int i = 0; i < _pd.getNumOfFilters(); i++) {
				filter = _pd.getPlotFilter(i);
				if (_filter.equals(filter.getName())) {
					fData = filter.getData();
					break;
				}
			}
			// Selected points are listed by position, so each takes the flag of its own row.
			if (_selectedData.isSelected() == true && _histogram == false) {
				boolean[] rowFlags = fData;
				fData = new boolean[selectedIndexs.size()];
				for (int i = 0; i < fData.length; i++)
					fData[i] = rowFlags[((Integer) selectedIndexs.get(i)).intValue()];
			}
			// Entire data takes rows without a range check, plot data takes rows inside both
			// ranges, histograms check X and Y ranges separately, and non-histogram selected
			// points take rows without a range check because the selection already limits them.
			if (_entireData.isSelected() == true)
				this.filter1(dataX, dataY, dataZ, fData, true);
			else if (_plotData.isSelected() == true && _histogram == false)
				this.filter2(dataX, dataY, dataZ, fData, true);
			else if ((_plotData.isSelected() == true && _histogram == true)
					|| (_selectedData.isSelected() == true && _histogram == true))
				this.filter3(dataX, dataY, dataZ, fData, true);
			else if (_selectedData.isSelected() == true && _histogram == false)
				this.filter1(dataX, dataY, dataZ, fData, true);
		}//filter
		else {
			// The same dispatch with val false, so fData is never indexed.
			if (_entireData.isSelected() == true)
				this.filter1(dataX, dataY, dataZ, fData, false);
			else if (_plotData.isSelected() == true && _histogram == false)
				this.filter2(dataX, dataY, dataZ, fData, false);
			else if ((_plotData.isSelected() == true && _histogram == true)
					|| (_selectedData.isSelected() == true && _histogram == true))
				this.filter3(dataX, dataY, dataZ, fData, false);
			else if (_selectedData.isSelected() == true && _histogram == false)
				this.filter1(dataX, dataY, dataZ, fData, false);
		}

		// X_X and X_Y are sized separately because their lists can differ in length.
		X_X = new double[_dax1.size()];
		X_Y = new double[_day1.size()];
		for (int i = 0; i < _dax1.size(); i++) {
			X_X[i] = ((Double) _dax1.get(i)).doubleValue();
		}
		for (int i = 0; i < _day1.size(); i++) {
			X_Y[i] = ((Double) _day1.get(i)).doubleValue();
		}

		// The pair lists always grow together, so one loop over _dax2 covers both.
		XY_X = new double[_dax2.size()];
		XY_Y = new double[_day2.size()];
		for (int i = 0; i < _dax2.size(); i++) {
			XY_X[i] = ((Double) _dax2.get(i)).doubleValue();
			XY_Y[i] = ((Double) _day2.get(i)).doubleValue();
		}

		XYZ_X = new double[_dax3.size()];
		XYZ_Y = new double[_day3.size()];
		XYZ_Z = new double[_daz3.size()];
		for (int i = 0; i < _dax3.size(); i++) {
			XYZ_X[i] = ((Double) _dax3.get(i)).doubleValue();
			XYZ_Y[i] = ((Double) _day3.get(i)).doubleValue();
			XYZ_Z[i] = ((Double) _daz3.get(i)).doubleValue();
		}

	}//end fillArrays

	//X and Y values are range-checked independently (histogram plots)
	public void filter3(Double[] dax, Double[] day, Double[] daz,
			boolean[] fData, boolean val) {
		// A row is taken when val is false or its flag is true; day, daz and fData must be at
		// least as long as dax. A Y value is kept if it lies inside the Y range whatever its X. A
		// pair needs X inside the X range and a non-null Y, but its Y is not range-checked. For
		// example, with X range [0, 10] and Y range [0, 5], the point (3, 8) adds 3 to X_X and
		// forms the pair (3, 8), but 8 is not added to X_Y.
		for (int i = 0; i < dax.length; i++) {

			if ((val == true && fData[i] == true) || val == false) {

				//Additional list for Y axis filter check
				if (day[i] != null) {
					if ((day[i].doubleValue() >= _minY)
							&& (day[i].doubleValue() <= _maxY)) {
						_day1.add(day[i]);
					}
				}

				if (dax[i] != null) {
					if ((dax[i].doubleValue() >= _minX)
							&& (dax[i].doubleValue() <= _maxX)) {
						_dax1.add(dax[i]);

						if (day[i] != null) {
							_dax2.add(dax[i]);
							_day2.add(day[i]);

							if (daz[i] != null) {
								_dax3.add(dax[i]);
								_day3.add(day[i]);
								_daz3.add(daz[i]);
							}
						}
					}
				}
			}//val & fData
		}//for loop

	}//filter3

	//Keeps only points lying inside both the X and Y plot ranges
	public void filter2(Double[] dax, Double[] day, Double[] daz,
			boolean[] fData, boolean val) {
		// A row counts only if both X and Y are non-null and inside their ranges, so the single
		// lists grow in step with the pairs. For example, with Y range [0, 5] the point (3, 8) is
		// dropped entirely.
		for (int i = 0; i < dax.length; i++) {

			if ((val == true && fData[i] == true) || val == false) {
				// Check against the X axis perimeter
				if (dax[i] != null) {
					if ((dax[i].doubleValue() >= _minX)
							&& (dax[i].doubleValue() <= _maxX)) {

						// Check against the Y axis perimeter
						if (day[i] != null) {
							if ((day[i].doubleValue() >= _minY)
									&& (day[i].doubleValue() <= _maxY)) {

								_dax1.add(dax[i]);
								_day1.add(day[i]);

								_dax2.add(dax[i]);
								_day2.add(day[i]);

								if (daz[i] != null) {
									_dax3.add(dax[i]);
									_day3.add(day[i]);
									_daz3.add(daz[i]);
								}
							}
						}
					}
				}
			}//val & fData
		}//for loop

	}//filter2 ends

	/**
	 * No range check is made; only nulls and unflagged rows are skipped. Y values are listed even
	 * when X is null, so X_Y can be longer than X_X.
	 */
	public void filter1(Double[] dax, Double[] day, Double[] daz,
			boolean[] fData, boolean val) {
		for (int i = 0; i < dax.length; i++) {
			if ((val == true && fData[i] == true) || val == false) {

				//Additional list for Y axis values
				if (day[i] != null)
					_day1.add(day[i]);

				if (dax[i] != null) {
					_dax1.add(dax[i]);

					if (day[i] != null) {
						_dax2.add(dax[i]);
						_day2.add(day[i]);

						if (daz[i] != null) {
							_dax3.add(dax[i]);
							_day3.add(day[i]);
							_daz3.add(daz[i]);
						}
					}
				}
			}//val & fData
		}//for loop

	}//filter1

	/**
	 * Reached from both the Close button path and windowClosing; the flag makes the notification
	 * happen once.
	 */
	protected void _handleClosing() {
		if (_contents instanceof CloseListener && !_doneHandleClosing) {
			_doneHandleClosing = true;
			((CloseListener) _contents).windowClosed(this, _buttonPressed);
		}
	}//_handleClosing

	/**
	 * Asks the plot to repaint itself.
	 */
	public void restore() {
		_plot.repaint();
	}//restore

}
