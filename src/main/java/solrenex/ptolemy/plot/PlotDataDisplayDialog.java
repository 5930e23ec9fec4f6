/*
 * Shows the current plot data of a PlotVOApplet in a window with two tables: a metadata table
 * listing name, data type, unit and UCD for each column, and a data table with one row per data
 * point. The constructor calls init, which reads the applet's PlotData and builds both tables, and
 * then addPanel, which wraps them in a JOptionPane and shows the window. Radio buttons rebuild the
 * data table for all rows, the selected rows or the highlighted rows. Rows chosen in the full
 * table are collected by valueChanged, and the "Select Points On Plot" button sends their object
 * IDs back to the applet. Closing tells the applet it may show data again and notifies an optional
 * CloseListener once.
 */
package solrenex.ptolemy.plot;

import com.jvt.applets.PlotButtons;
import com.jvt.applets.PlotVOApplet;
import com.jvt.utils.JVTUtil;
import com.jvt.votable.DataDisplayColumn;
import com.jvt.votable.PlotColumn;
import com.jvt.votable.PlotData;
import com.jvt.votable.PlotFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import solrenex.ptolemy.gui.CloseListener;

/**
 * This is the dialog to display VOTable Data.
 **/

public class PlotDataDisplayDialog extends JFrame implements ListSelectionListener{
    /**
     * Optional listener target. It is read only by _handleClosing and is never assigned in this
     * class, so closing notifies nobody unless outside code sets it to a CloseListener.
     */
    public Component contents;
    /**
     * Label of the last option-pane button pressed. It stays "" if the window is closed from its
     * frame, and it is the value passed to the CloseListener.
     */
    protected String _buttonPressed = ""; 
    //Constructor
    public PlotDataDisplayDialog (Frame f , PlotVOApplet pva , PlotButtons pb) {
        // Any exception from init, addPanel or loading the icon is caught and dropped, so the
        // constructor always returns, even if the window was only partly built.
        try{
            setTitle("Display VOTable Data in Tabular format"); 
            _pb = pb;
            // init must run first because it creates _dataDisplayPanel and sets _pva, which
            // addPanel and its listeners use.
            init(pva);  
            addPanel();
            setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/solrenex/ptolemy/plot/smallImg/voplotlogo.gif")));
        } catch (Exception e){}
    }
    //addPanel
    private void addPanel() {
        //create a panel to show data and metadata of votable
        _panel = new JPanel();
        // Stacks children vertically. Only _dataDisplayPanel is added, and it holds the metadata,
        // data and radio panels that init built.
        _panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));
        _panel.add(_dataDisplayPanel);
        // _buttons is passed as the option array, so the pane shows a button for each label and
        // reports the clicked label string as its value. _buttons[0] ("Close") is the default.
        _optionPane = new JOptionPane(_panel , 
                JOptionPane.INFORMATION_MESSAGE ,
                JOptionPane.YES_NO_CANCEL_OPTION , 
                null , 
                _buttons,
                _buttons[0]);
    
        _optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                
                // Reacts only while the window is visible and only to value changes of this pane.
                // This filters out the events fired while the pane is being built or after it is
                // hidden.
                if (isVisible() && (e.getSource() == _optionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                    prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))){
                    
                    Object value = _optionPane.getValue();
                    // Setting the value back to UNINITIALIZED_VALUE below fires this listener
                    // again. This early return ends that second call, so each click is handled
                    // once.
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }
                    // Resetting the value lets the same button be pressed again. JOptionPane fires
                    // a value change only when the value differs from the current one.
                    _optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    if (value instanceof String) {
                        _buttonPressed = (String)value;
                    }

                    // Any value other than the select label, including a non-String value that
                    // leaves _buttonPressed unchanged, goes to the close branch.
                    if (_buttons[1].equals(_buttonPressed)) {
                        // The array gets one slot per selected table row. Only the object ID
                        // column fills it, so if the PlotData reports no such column index, every
                        // slot stays null.
                        String[] oids = new String[_selectedPointIndexs.size()];
                        int r = 0;
                        // This loop only finds the column at getObjectIDColumnIndex(). Each
                        // selected row index is then looked up in that column. In the full view,
                        // table row j is data row j, so row 3 gives the ID of data row 3.
                        for(int c=0 ; c < _pd.getNumOfDataDisplayColumns(); ++c) {
                            if(c == _pd.getObjectIDColumnIndex()) {
                                DataDisplayColumn oiddc = _pd.getDataDisplayColumn(c);
                                // The HashSet iterates in no set order, so oids is not sorted by
                                // row.
                                for( Iterator it = _selectedPointIndexs.iterator(); it.hasNext(); ) {
                                    int index = ((Integer)it.next()).intValue();
                                    oids[r] = oiddc.getData(index);
                                    r++;
                                }
                            }
                        }   
                        // The IDs are passed to the applet in two steps: addToSelectedPoints with
                        // false, then selectPoints.
                        _pva.addToSelectedPoints(oids, false);
                        _pva.selectPoints(oids);
					}
                    else{//close button
                        // Hides the window, lets the applet show data again, notifies the listener
                        // and then releases the window. This is the same cleanup the
                        // window-closing handler does, plus dispose.
                        setVisible(false);
                        _pva.setShowData(true);
                        _handleClosing();
                        dispose();
                    }
                }
            }
        });
                    
        
        //Content pane.
        getContentPane().add(_optionPane);
        
        //finish GUI setup
        this.pack();
        // pack computes the layout first, then setSize forces the fixed 800 by 550 size.
        setResizable(false);
        setSize( dialogboxWidth , dialogboxHeight);
        Toolkit kit = Toolkit.getDefaultToolkit();            
        // Centres the window on the screen. On a 1920 by 1080 screen the 800 by 550 window is
        // placed at ((1920-800)/2, (1080-550)/2) = (560, 265).
        this.setLocation((kit.getScreenSize().width - this.getSize().width ) / 2,
                         (kit.getScreenSize().height - this.getSize().height ) / 2);
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);           
        // Closing from the frame skips the option-pane listener. This handler repeats its cleanup,
        // and DISPOSE_ON_CLOSE disposes the window.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                _pva.setShowData(true);
                _handleClosing();
            }
        });
        
        this.setVisible(true);
    }

    
    /**
     * Rebuilds the data table when a radio button is clicked, but only while the applet still has
     * plot data. Selected and highlighted views take their row indexes from the applet at the time
     * of the click.
     */
    class RadioListener implements ActionListener
    {public void actionPerformed(ActionEvent e) {
        if (_pva.getPlotData() != null){
            if (_entireData.isSelected()) {
                showEntireData();
            }
            else if (_selectedData.isSelected()){
                viewSelectiveData(_pva.getSelectedPointsIndex());
            }
            else if (_highlightedData.isSelected()){
                viewSelectiveData(_pva.getHighlightedPointsIndex());
            }
        }
    }
    }
    
    /**
     * Builds the three view choices. The highlighted choice is shown only when isAladinInvoked()
     * is true, but it is always in the group and always has a listener.
     */
    private JPanel addRadioButtonsPanel()
    {
       _radioButtonsPanel = new JPanel();
       _entireData = new JRadioButton(ENTIRE_DATA_LABEL , false);
       _radioButtonsPanel.add(_entireData);
       _selectedData = new JRadioButton(SELECTED_DATA_LABEL, false);
       _radioButtonsPanel.add(_selectedData);
       _highlightedData = new JRadioButton(HIGHLIGHTED_DATA_LABEL, false);
       if(_pva.isAladinInvoked())
           _radioButtonsPanel.add(_highlightedData);
       // The initial choice matches the view init has already built: selected rows if the applet
       // had any when the window opened, otherwise all rows.
       if (_isDataSelected)
           _selectedData.setSelected(true);
       else
           _entireData.setSelected(true);
        
    
       RadioListener rbl = new RadioListener();
       _entireData.addActionListener(rbl);
       _selectedData.addActionListener(rbl);
       _highlightedData.addActionListener(rbl);
       
       // The ButtonGroup keeps exactly one choice on, so RadioListener always finds one selected
       // button.
       _radioButtonGroup = new ButtonGroup();
       _radioButtonGroup.add(_entireData);
       _radioButtonGroup.add(_selectedData);
       _radioButtonGroup.add(_highlightedData);
       return _radioButtonsPanel;
    }
    
    /**
     * The _doneHandleClosing flag means the CloseListener is called at most once, even when the
     * close button and the window-closing event both reach this method.
     */
    protected void _handleClosing() {
        if (contents instanceof CloseListener && !_doneHandleClosing) {
            _doneHandleClosing = true;
            ((CloseListener)contents).windowClosed(this , _buttonPressed);
        }
    }
    
    //init
    private void init(PlotVOApplet pva) {
        _pva = pva;
        // _pd is read once here. Later rebuilds use this same object, while RadioListener only
        // checks that the applet's current data is non-null.
        _pd = _pva.getPlotData(); 
        // Tells the applet a data display is open. It is set back to true on either closing path.
        _pva.setShowData(false);
        _selectedIndexs = null;
        //check whether the points are selected or not
        ArrayList selectedPointsIndexList = _pva.getSelectedPointsIndex();
        // A null or empty list counts as no selection, so the full table is shown.
        if(selectedPointsIndexList !=null && selectedPointsIndexList.size() > 0)
            _isDataSelected = true;
        else
            _isDataSelected = false;
        
        _dataPanel = new JPanel();
        _metadataPanel = new JPanel();
        _dataDisplayPanel = new JPanel();
        // Two formats are handed to JVTUtil.applyProperFormat for floating-point cells: fixed 4
        // decimals ("0.0000") and scientific with a 4-decimal mantissa ("0.0000E0").
        _fmt1 = new DecimalFormat("0.0000");
        _fmt2 =new DecimalFormat("0.0000E0");

        
        try{        
            //read MetaData
            Vector metaHeading = new Vector();
            metaHeading.add("Name");
            metaHeading.add("Data Type");
            metaHeading.add("Unit");
            metaHeading.add("UCD");
            
            Vector metaData = new Vector();
            
            // Metadata rows follow the same column order as generateColumnNames: plot columns,
            // then display columns without the object ID column, then filters. This lets each
            // metadata row describe the matching data column.
            for(int i = 0; i < _pd.getNumOfPlotColumns(); i++) {
                Vector metaColumns = new Vector();
                PlotColumn pc = _pd.getPlotColumn(i);
                metaColumns.add(pc.getName());
                metaColumns.add(pc.getDatatype());
                metaColumns.add(pc.getUnit());
                metaColumns.add(pc.getUCD());
                metaData.add(metaColumns);
            }

            for(int i = 0; i < _pd.getNumOfDataDisplayColumns(); i++) {
                // The object ID column is left out of both tables. It is used only to map rows
                // back to IDs when points are selected on the plot.
                if(i != _pd.getObjectIDColumnIndex()) {
                    Vector metaColumns = new Vector();
                    DataDisplayColumn pc = _pd.getDataDisplayColumn(i);
                    metaColumns.add(pc.getName());
                    metaColumns.add(pc.getDatatype());
                    metaColumns.add(pc.getUnit());
                    metaColumns.add(pc.getUCD());
                    metaData.add(metaColumns);
                }
            }

            for(int i = 0; i < _pd.getNumOfFilters(); i++) {
                Vector metaColumns = new Vector();
                PlotFilter pc = _pd.getPlotFilter(i);
                metaColumns.add(pc.getName());
                metaColumns.add(pc.getDatatype());
                metaColumns.add(pc.getUnit());
                metaColumns.add(pc.getUCD());
                metaData.add(metaColumns);
            }

            _metadataTable = new JTable(metaData,metaHeading);
            _metadataTable.setPreferredScrollableViewportSize(new Dimension(600, 93));
                
            _metadataScrollPane = new JScrollPane(_metadataTable, _verticalscrollbar, _horizontalscrollbar);
            _metadataScrollPane.setRequestFocusEnabled(false);
                
            _metadataPanel.setLayout(new BorderLayout());
            
            JPanel _jpl = new JPanel(new BorderLayout());
            _jpl.add(_lblDlgDesc,BorderLayout.CENTER);
            _jpl.add(_tableMetaData, BorderLayout.SOUTH);
            
            _metadataPanel.add(_jpl,BorderLayout.NORTH);
            _metadataPanel.add(_metadataScrollPane,BorderLayout.CENTER);
                
                
        }
        catch(Exception e){
            // If building the metadata fails, the error is printed and init goes on to build the
            // data table anyway.
            e.printStackTrace();
        }
        
        _dataDisplayPanel.add(_metadataPanel);
        
        //make a JTable for tabular data
        
        _dataScrollPane = new JScrollPane(null, _verticalscrollbar, _horizontalscrollbar);
        // Builds the first data view into _dataPanel before it and the radio panel are added below
        // it.
        if(_isDataSelected)
            viewSelectiveData(_pva.getSelectedPointsIndex());
        else
            showEntireData();
        
        _dataDisplayPanel.add(_dataPanel);
        _dataDisplayPanel.add(addRadioButtonsPanel());
        
    }//init
    
    
    /**
     * Builds a table with one row per data row. The row-selection listener that fills
     * _selectedPointIndexs is attached only to a table built here.
     */
    private void showEntireData()
    {
        try{
            //read Data
            Vector columnIDs = new Vector();
            // Column headers must follow the same order that the cells are appended in below, or
            // values would appear under the wrong headers.
            columnIDs = generateColumnNames();
            Vector  dataRows  = new Vector();
            
            for(int j = 0 ; j < _pd.getNumOfRows() ; j++ ) { 
                Vector dataColumns = new Vector();
                    
                // Serial numbers are 1-based: data row 0 is shown as "1".
                dataColumns.add(generateSerialNumber(j+1));
                    
                for(int i = 0; i < _pd.getNumOfPlotColumns(); i++) {
                    PlotColumn pc = _pd.getPlotColumn(i);
                    int index = pc.getDatatypeIntegerFormat();
                    Double data = pc.getData(j);
                    appendData(data, index ,dataColumns);
                }
                    
                for(int i = 0; i < _pd.getNumOfDataDisplayColumns(); i++) {
                    if(i != _pd.getObjectIDColumnIndex()) {
                        DataDisplayColumn pc = _pd.getDataDisplayColumn(i);
                        dataColumns.add(pc.getData(j));
                    }
                }
                
                for(int i = 0; i < _pd.getNumOfFilters(); i++) {
                    PlotFilter pc = _pd.getPlotFilter(i);
                    // Filter values are shown as "T" or "F" instead of booleans.
                    if( pc.getData(j)) {
                        dataColumns.add(_TRUE);
                    }
                    else {
                        dataColumns.add(_FALSE);
                    }
                }
                    
                dataRows.add(dataColumns);
            }
                          
            _dataTable = new JTable(dataRows,columnIDs);
            ListSelectionModel rowSM = _dataTable.getSelectionModel();
            _dataTable.setSelectionModel(rowSM);
            _dataTable.setPreferredScrollableViewportSize(new Dimension(600, 196));
            rowSM.addListSelectionListener(this);
            _dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            
            // Each rebuild makes a new JTable and swaps it into the one scroll pane, so the scroll
            // pane and its panel are reused.
            _dataScrollPane.setViewportView(_dataTable);

            
            _dataPanel.setLayout(new BorderLayout());
            // BorderLayout keeps one component per region, so adding the label and scroll pane
            // again on a rebuild replaces them and does not stack copies.
            _dataPanel.add(_tableData, BorderLayout.NORTH);
            _dataPanel.add(_dataScrollPane, BorderLayout.CENTER);
            // Adding a component that is already in a container removes it and adds it again at
            // the end, so this call can change the child order of _dataDisplayPanel.
            _dataDisplayPanel.add(_dataPanel);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Turns a 1-based row number into the text shown in the "Sr No." column.
     */
    private String generateSerialNumber(int index)
    {
        return index + "";
    }
    
    /**
     * Headers are "Sr No.", then plot columns, then non-ID display columns, then filters. On an
     * exception the headers collected so far are returned.
     */
    private Vector generateColumnNames()
    {
        Vector columnIDs = new Vector();// Column Headers (Column Name)
        try{
            columnIDs.add("Sr No.");
            for(int i = 0; i < _pd.getNumOfPlotColumns(); i++) {
                PlotColumn pc = _pd.getPlotColumn(i);
                columnIDs.add(pc.getName());
            }
            
            for(int i = 0; i < _pd.getNumOfDataDisplayColumns(); i++) {
                if(i != _pd.getObjectIDColumnIndex()) {
                    DataDisplayColumn pc = _pd.getDataDisplayColumn(i);
                    columnIDs.add(pc.getName());
                }
            }
            
            for(int i = 0; i < _pd.getNumOfFilters(); i++) {
                PlotFilter pc = _pd.getPlotFilter(i);
                columnIDs.add(pc.getName());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return columnIDs;
    }
    
    /**
     * Builds a table holding only the data rows whose indexes are in the list, in list order.
     */
    private void viewSelectiveData(ArrayList al)
    {
        try{
            //read Data
            int i;
            boolean noSelData = false;
            Vector columnIDs = new Vector();
            columnIDs = generateColumnNames();
            Vector dataRows  = new Vector();
            
            for(int j = 0; j < al.size(); j++){
                Vector dataColumns = new Vector();
                
                Integer ind = (Integer)al.get(j);
                // A null entry ends the loop, so it and every later index are left out of the
                // table.
                if(ind == null)
                    break;
                else
                {
                    i = ind.intValue();
                    // The serial number is the data row number, not the position in the list.
                    // Index 4 is shown as "5" even if it is the first row of the table.
                    dataColumns.add(generateSerialNumber(i+1));
                }

                for(int k = 0; k < _pd.getNumOfPlotColumns(); k++) {
                    PlotColumn pc = _pd.getPlotColumn(k);
                    int index = pc.getDatatypeIntegerFormat();
                    Double data = pc.getData(i);
                    appendData(data, index, dataColumns);
                }
                
                for(int k = 0; k < _pd.getNumOfDataDisplayColumns(); k++) {
                       if(k != _pd.getObjectIDColumnIndex()) {
                           DataDisplayColumn pc = _pd.getDataDisplayColumn(k);
                           dataColumns.add(pc.getData(i));
                       }
                }
                    
                for(int k = 0; k < _pd.getNumOfFilters(); k++) {
                    PlotFilter pc = _pd.getPlotFilter(k);
                    if( pc.getData(i)) {
                        dataColumns.add(_TRUE);
                    }
                    else {
                        dataColumns.add(_FALSE);
                    }
                }
                    
                dataRows.add(dataColumns);
            }
            _dataTable = new JTable(dataRows,columnIDs);
            _dataTable.setPreferredScrollableViewportSize(new Dimension(600, 196));
            _dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            _dataScrollPane.setViewportView(_dataTable);
            
            _dataPanel.setLayout(new BorderLayout());
            _dataPanel.add(_tableData, BorderLayout.NORTH);
            _dataPanel.add(_dataScrollPane, BorderLayout.CENTER);
            _dataDisplayPanel.add(_dataPanel);           
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Turns one numeric cell into display text. A null value gives an empty cell, floating-point
     * columns use the two DecimalFormats, and every other type code goes to
     * JVTUtil.getInOriginalFormat.
     */
    private void appendData(Double data , int index , Vector dataColumns)
    {
       if( data == null) {
           dataColumns.add("");
       }
       else if(PlotColumn.FLOATING_POINT == index) { //Floating point number
           dataColumns.add(JVTUtil.applyProperFormat(data,_fmt1,_fmt2));
       }
       else {
            dataColumns.add(JVTUtil.getInOriginalFormat(data,index));
       }
    }

    //ListSelectionListener interface
    public void valueChanged(ListSelectionEvent e) {
        // Rebuilds the set from scratch on each selection event, so it always mirrors the table's
        // current selected rows as table row indexes.
        _selectedPointIndexs.clear();
        _selectedIndexs = _dataTable.getSelectedRows();
        for(int i =0;i<_selectedIndexs.length;i++){
            _selectedPointIndexs.add(new Integer(_selectedIndexs[i]));
        }
    }//valueChanged

   //Variable Decalration
   private static final String[] _buttons = {"Close", "Select Points On Plot"};
   /**
    * Set by _handleClosing, so the CloseListener is notified only once.
    */
   private boolean _doneHandleClosing = false;
   private JOptionPane _optionPane;
   PlotVOApplet _pva = null;
   private PlotData _pd = null;
   private PlotButtons _pb = null;
   private JTable _dataTable;
   private JTable _metadataTable;
   private JScrollPane _dataScrollPane;
   private JScrollPane _metadataScrollPane;
   private JPanel _dataPanel;
   private JPanel _metadataPanel;
   private JPanel _panel;
   private JPanel _dataDisplayPanel;
   private JPanel _votableDisplayPanel;
   /**
    * These labels are created once and placed again on every rebuild.
    */
   private JLabel _tableData = new JLabel("Table Data : ");
   private JLabel _lblDlgDesc = new JLabel("Display SolreNex meta-data and data in table format.");
   private JLabel _tableMetaData = new JLabel("Table MetaData : ");
   /**
    * Both scroll panes always show their scroll bars, so the layout does not shift as the number
    * of rows changes.
    */
   private int _verticalscrollbar = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS; 
   private int _horizontalscrollbar = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS; 
   private JRadioButton _entireData;
   private JRadioButton _selectedData;
   private JRadioButton _highlightedData;
   private ButtonGroup _radioButtonGroup;
   private JPanel _radioButtonsPanel;
   private boolean _isDataSelected = false;
   private static final String ENTIRE_DATA_LABEL = "Show all";
   private static final String SELECTED_DATA_LABEL = "Show selected";
   private static final String HIGHLIGHTED_DATA_LABEL = "Show highlighted (from external application)";
   private static final String _TRUE = "T";
   private static final String _FALSE = "F";
   
    /**
     * Created in init before any table is built, because appendData needs them.
     */
    DecimalFormat _fmt1 ;
    DecimalFormat _fmt2 ;
   public static final int AUTO_RESIZE_OFF = JTable.AUTO_RESIZE_OFF;
   /**
    * Fixed window size in pixels. It is also used to centre the window.
    */
   public static final int dialogboxHeight = 550;
   public static final int dialogboxWidth  = 800;
   
   int[] _selectedIndexs;
   /**
    * Holds the table row indexes chosen in the full view, as Integers. valueChanged fills it, and
    * the select button reads it.
    */
   HashSet _selectedPointIndexs = new HashSet();
   String[] oids;  
}
