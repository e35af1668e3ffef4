/*
 * Shows pinout-compatible MCUs in a sortable table, one row per CompatibleMcu. Rows are coloured
 * by compatibility level and show a tooltip per MCU, and a narrow icon column marks the last
 * exported row. The dialog constructor chooses the .ioc file to export from. After
 * setEnabled(true) outside IDE mode, a double-click exports the configuration to the selected MCU
 * through the file manager plugin, then closes the parent dialog and passes the table to the main
 * panel. updateTable replaces both the model rows and resultMcuList. The renderer, the tooltip and
 * colour lookups, and the export all read that list.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.TableDynamicModel;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.CompatibleMcu;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;

@SuppressWarnings("serial")
public class CompatibleMcuListUI extends JXTable {
  final static Logger log = LogManager.getLogger(CompatibleMcuListUI.class.getName());
  /**
   * Holds the entries in the same order as the model rows, so exportConfig can index it with a
   * model row index.
   */
  List<CompatibleMcu> resultMcuList;
  MainPanel mainPanel;
  String exportIocFileName;
  JDialog parentDialog;
  boolean enableStatus;
  MouseAdapter ml;
  /**
   * Model column that holds the MCU reference name. The tooltip and colour lookups use it, and the
   * left-aligned renderer starts at it.
   */
  int mcuNameColumn=1;
  /**
   * Model row of the last successful export, or -1 when there is none. updateTable resets it.
   */
  private int selectedModelIndex=-1;
  public class McuTableModel extends TableDynamicModel {

    /**
     * @param colNames list of columns names
     */
    public McuTableModel(String[] colNames) {
      super(colNames);
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
      // The flash, RAM and remap columns report Integer so the sorter compares them as numbers,
      // putting 64 before 512 rather than after it as text order would.
      switch(columnIndex) {
      case 4: //flash size
      case 5: // ram size
      case 6: //remap signal
        return Integer.class;
      default:
          return super.getColumnClass(columnIndex);
      }
    }


  }

  private String[] columnNames = { "", "MCU", "CPN", "Package", "Flash", "Ram", "Signals to remap", "Comments" };
  McuTableModel tableModel = new McuTableModel(columnNames);
  /**
   * This constructor sets no row sorter, no mouse listener and no result list, so resultMcuList
   * stays null here.
   */
  public CompatibleMcuListUI() {
    super();
    setModel(tableModel);
    //hide first column.
    TableColumn iconColumn = getColumnModel().getColumn(0);
    iconColumn.setMinWidth(0);
    iconColumn.setMaxWidth(0);
    iconColumn.setPreferredWidth(0);
  }

  @SuppressWarnings("serial")
  public CompatibleMcuListUI(JDialog parent, String tempPath) {
    //allow user sort of the data
    super();
    setModel(tableModel);
    setAutoCreateRowSorter(true);

    this.resultMcuList = new ArrayList<>();

    mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
    // A modified configuration is first saved to temp.ioc under tempPath, and exports use that
    // file; otherwise the file manager plugin supplies the path of the saved project.
    if(mainPanel.isModified()) {
      String path = tempPath + "/temp.ioc";
      MxSystem.getMxSystem().startSaveConfig(path);
      MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu());
      this.exportIocFileName = path;
    } else {
      this.exportIocFileName = (String) mainPanel.getFileManagerPlugin().getSpecificTask(10, null);
    }

    this.parentDialog = parent;
    this.enableStatus = true;
    
    ml=new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2){
          // The export result goes to updatePinoutCompatibleList as its second argument.
          boolean show = exportConfig();
          repaint();
          //convert the jdialog to a dock tab
          if(parentDialog!=null) {
            // The dialog is disposed and the table docked only while the dialog is visible. After
            // that, double-clicks only export.
            if(parentDialog.isVisible()) {
              parentDialog.dispose();
              mainPanel.updatePinoutCompatibleList(CompatibleMcuListUI.this, show);
              mainPanel.setOutputTabVisible(true);
            }
          }
        }
      }
    };
    //hide the first column
    TableColumn iconColumn = getColumnModel().getColumn(0);
    iconColumn.setCellRenderer(new IconRenderer());
    iconColumn.setMinWidth(0);
    iconColumn.setMaxWidth(0);
    iconColumn.setPreferredWidth(0);

    //cells are left aligned
    DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
    dtcr.setHorizontalAlignment(JLabel.LEFT);
    // The loop starts at column 1, so column 0 keeps its IconRenderer.
    for(int i=mcuNameColumn;i<columnNames.length;i++) {
      getColumnModel().getColumn(i).setCellRenderer(dtcr);
    }
    
    setAutoResizeMode(JXTable.AUTO_RESIZE_NEXT_COLUMN);

    ColumnControlButton ctrl=new ColumnControlButton(this){
      @Override
      protected ColumnVisibilityAction createColumnVisibilityAction(final TableColumn column) {
        // Returning null leaves a column without a show/hide entry in the column control menu.
        int idx=column.getModelIndex(); //to avoid indexes shift with the deleted columns
        // only the CPN, Package and Flash columns can be shown/hidden
        if((idx!=2)&&
           (idx!=3)&&
           (idx!=4))
          return null;
        else
          return super.createColumnVisibilityAction(column);
      }
    };
    this.setColumnControl(ctrl);
    setColumnControlVisible(true);//Activate the button to show/hide columns

    getTableHeader().setReorderingAllowed(false); //don't allow user to drag column's header 
    
    packAll();
  }

  public boolean exportConfig(){
    boolean ret=false;
    try{
      // The selected view row can differ from the model row once the table is sorted. With no
      // selection the index is -1 and fails the range check, and an out-of-range conversion is
      // caught below and returns false.
      int iIndex = convertRowIndexToModel(getSelectedRow());
      if(iIndex>=0 && iIndex<resultMcuList.size()){
        Component root=SwingUtilities.getRootPane(this);
        if(root!=null){
          // The wait cursor stays on the root pane for the time the plugin export runs.
          root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        McuInfo mcu = resultMcuList.get(iIndex).getMcuInfo();

        ret = (Boolean)mainPanel.getFileManagerPlugin().getSpecificTask(13, new ExportMcuInfo(mcu, exportIocFileName));
        if(root!=null) {
          root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        if(ret){
          // Storing the model index lets IconRenderer draw the marker on this row.
          selectedModelIndex=iIndex;
        }
      }
      return ret;
    }
    catch(IndexOutOfBoundsException e){
      return false;
    }
  }


  class IconRenderer extends DefaultTableCellRenderer{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
      // Only model column 0 receives an icon; for other columns this renderer is returned
      // unchanged.
      if(table.convertColumnIndexToModel(column)==0){
        if(selectedModelIndex!=-1){
          // The stored model index is converted to the current view row, so the marker stays on
          // the same MCU after a re-sort.
          if(row==table.convertRowIndexToView(selectedModelIndex))
            setIcon(IconsList.SelectedListItem.getIcon(STGuiConst.resizeInt(15)));
          else
            setIcon(STGuiConst.EMPTYSQUAREICON15);
        }
        else{
          setIcon(STGuiConst.EMPTYSQUAREICON15);
        }
        setHorizontalAlignment(JLabel.CENTER);
      }

      // The cell value and selection parameters are not applied, so the cell shows the icon only.
      return this;
    }
  };

  public void updateTable(List<CompatibleMcu> resultMcuList) {
    removeAllItems();
    // The marker index is cleared because it refers to rows of the old list.
    selectedModelIndex=-1;
    this.resultMcuList = resultMcuList;
    for(CompatibleMcu compatible : resultMcuList){
      addItem(compatible);
    }
    packAll();
  }
  
  /**
   * Widens the hidden icon column to 15 px, the same size as the icons that IconRenderer draws.
   */
  public void addSelectIcon(){
    this.getColumnModel().getColumn(0).setMaxWidth(15);
    this.getColumnModel().getColumn(0).setMinWidth(15);
    this.getColumnModel().getColumn(0).setPreferredWidth(15);
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    // Returning null skips rendering for a row or column index outside the table.
    if(row<0 ||row>=this.getRowCount() || column<0||column>=this.getColumnCount()) {
      return null;//abort the rendering
    }
    Component comp = super.prepareRenderer(renderer, row, column);
    if(comp instanceof JComponent) {
        JComponent jcomp = (JComponent)comp;        

        if(enableStatus) {
          // The tooltip and colour are looked up by the MCU name read from the view row, so they
          // match the displayed row after sorting. The size check only keeps the row index within
          // resultMcuList.
          if(row>=0 && row < resultMcuList.size() && resultMcuList.get(row) != null && this.getValueAt(row, mcuNameColumn) instanceof String) {
              String mcuName = (String) this.getValueAt(row, mcuNameColumn);
              jcomp.setToolTipText(getToolTip(mcuName));
              // Selected rows keep the table's selection background.
              if(!this.isRowSelected(row))
                comp.setBackground(getBGColor(mcuName));
          }
        } else {
            // While the table is disabled, every unselected row is painted white and no tooltips
            // are set.
            if(!this.isRowSelected(row))
              comp.setBackground(STGraphicChart.WhiteBG.getColor());
        }
        
    }
    return comp;
  }

  public void addItem(CompatibleMcu compatible) {
    // Column 0 keeps the value from createRow, because the icon renderer ignores it.
    ArrayList<Object> newRow = tableModel.createRow();
    McuInfo mcu = compatible.getMcuInfo();
    newRow.set( 1, mcu.getRefName() );
    newRow.set( 2, mcu.getCPN() );
    newRow.set( 3, mcu.getPackage() );
    newRow.set( 4, mcu.getFlashSize());
    newRow.set( 5, mcu.getRamSize());
    newRow.set( 6, compatible.getNbRemapSig());
    newRow.set( 7, compatible.getComment() );
    tableModel.addRow(newRow);
    // Columns are repacked every 20 rows, for example after rows 20 and 40, and updateTable
    // repacks once more at the end.
    if(tableModel.getRowCount() % 20 == 0) {
      packAll();
    }
  }


  public void removeItem(int idx) {
    if(idx>=0 && idx < tableModel.getRowCount()-1) {
      tableModel.removeRow(idx);
    }
  }

  public void removeAllItems() {
    tableModel.removeAll();
  }

  /**
   * @param col
   */
  public void sortColumn(int col) {
    // The cast relies on the sorter created by setAutoCreateRowSorter in the dialog constructor.
    // The single ascending key replaces any earlier sort keys.
    DefaultRowSorter sorter = ((DefaultRowSorter)this.getRowSorter());
    ArrayList list = new ArrayList();
    list.add( new RowSorter.SortKey( col, SortOrder.ASCENDING ) );
    sorter.setSortKeys( list );
    sorter.sort();
  }

  @Override
  public void setEnabled(boolean en) {
    // Only the render flag and the double-click listener change here. In IDE mode the listener is
    // removed even when en is true.
    enableStatus = en;
    if(en && !MainPanel.isIdeMode())
      addMouseListener(ml);
    else
      removeMouseListener(ml);
  }

  /**
   * @param mcuName
   * @return the tool tip string associated to the requested mcu
   */
  private String getToolTip(String mcuName) {
    // Returns the tip of the first entry whose reference name matches, or null (no tooltip) when
    // none matches.
    for(CompatibleMcu mcu : resultMcuList) {
      if(mcu.getMcuInfo().getRefName().equals(mcuName)) {
          return mcu.getTip();
      }
    }
    return null;
  }

  /**
   * get the color associated to a compatibility level
   * @param mcuName mcu name
   * @return color corresponding to the desired compatibility level
   */
  private Color getBGColor(String mcuName) {
    Color color = STGraphicChart.White.getColor();
    for(CompatibleMcu mcu : resultMcuList) {
      if (mcu.getMcuInfo().getRefName().equals(mcuName)) {
        // The level is compared as a string: "0.5" gives light green and "3" gives fuchsia. "-1"
        // and any unlisted level give white. The break after the switch stops the search at the
        // first matching MCU.
        switch (mcu.getCompatibleLevel()) {
        case "0":
          color = STGraphicChart.LightBlue70percent.getColor();
          break;
        case "0.5":
          color = STGraphicChart.LightGreen.getColor();
          break;
        case "1":
          color = STGraphicChart.Yellow.getColor();
          break;
        case "3":
          color = STGraphicChart.Fuchsia.getColor();
          break;
        default:
        case "-1":
          color = STGraphicChart.White.getColor();
          break;
        }
        break;
      }
    }
    return color;
  }

  /**
   * @return the resultMcuList
   */
  public List<CompatibleMcu> getResultMcuList() {
    return resultMcuList;
  }

}
