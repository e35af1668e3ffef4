package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.ExtendedMiddlePanel;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.DetailPanel;
import com.st.microxplorer.mcufinder.gui.selector.ExcelExport;
import com.st.microxplorer.mcufinder.gui.selector.FilterPanel;
import com.st.microxplorer.mcufinder.gui.selector.MultiScanPanel;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnDescriptor;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnManager;
import com.st.microxplorer.mcufinder.util.DataAnalytics;
import com.st.microxplorer.mcufinder.util.FinderPluginLoader;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This panel is for selecting an MCU/MPU according to some criteria
 */

public class McuMultiScanPanel extends MultiScanPanel{

    static final Logger log = LogManager.getLogger(McuMultiScanPanel.class.getName());

    /**
     * return the MCU database instance
     */

    private DbMcus getDB() {
        return DbMcus.getDbManager();
    }

    // typed access to components of the MultiScanPanel super-class 
    @Override
    public McuFilterPanel getFilterPanel() {
        return (McuFilterPanel) m_filterPanel;
    }

    @Override
    public McuDetailPanel getDetailPanel() {
        return (McuDetailPanel) m_detailPanel;
    }

    @Override
    public McuResultTable getResultTable() {
        return (McuResultTable) m_resultTable;
    }

    /**
     * Return the list of MCUs matching the filters.
     * Implement the abstract method of the MultiScanPanel super-class
     */
    
    @Override 
    public List getListItemsMatch() {
        return getListMcusMatch();
    }
    
    /**
     * Return the list of MCUs matching the filters
     */

    public List<McuInfo> getListMcusMatch() {

        return getDB().getFilteredMcus();
    }

    /**
     * Return the list of MCUs mismatching the filters
     */

    public List<McuInfo> getListMcusMismatch() {

        return getDB().getMcusMismatchSortedByRatio();
    }

    /**
     * constructor
     * 
     * @param mainFrame : the main frame of the app
     * @param parentWindow : the ParentTab which contains it
     */

    public McuMultiScanPanel(Frame mainFrame, Window parentWindow) {
        // The superclass constructor runs before any of the fields below are assigned, so
        // overridden create methods must not be reached from it.
        super(mainFrame,parentWindow);

        setName("McuPanel");

        DataAnalytics.resetNbStartProjectFromMcu();

        // Change the cursor to a busy status
        parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Init the extended filters and middle panels
        McuExtendedFiltersManager.removeAll();


        // Load the plugin filters and middle panels depending on the mode
        if (McuFinderGlobals.getMode() != 0) FinderPluginLoader.loadPlugins();

        // Reset the filters
        getDB().setSearchPNText("");

        // Reset all the listening objects
        DbMcus.resetPropertyChangeListeners();

        // Reset the filter panel : set the filter from the preference panel and the input params
        String key = "Reset";
        // Filter changes are bracketed by startFiltering and stopFiltering with the same key;
        // resetFilters is called only between the two.
        getDB().startFiltering(key);
        getDB().resetFilters(key,DbMcus.getFilteredBigFamily());
        getDB().stopFiltering(key);

        // Create the filter panel
        m_filterPanel = new McuFilterPanel(mainFrame, this);
        m_filterPanel.setBorder(BorderFactory.createTitledBorder("MCU/MPU Filters"));

        // Create the Result panel

        // Get the list of column names
        List<String> allColumnNames = McuResultTable.getFixedColNames();
        // In mode 0 the peripheral columns come from the peripherals of all MCUs; in other modes
        // they come from the STM32 peripheral name list.
        if(McuFinderGlobals.getMode() == 0) allColumnNames.addAll(PeriphInfo.toStringList(getDB().getFilteredPeripherals(getDB().getAllMcus())));
        else allColumnNames.addAll(stm32PeriphNameList);

        // Get the max number of rows
        List<McuInfo> stm32Mcus = getDB().getFilteredMcus(getDB().getAllMcus(),"STM32");
        List<McuInfo> stm8Mcus = getDB().getFilteredMcus(getDB().getAllMcus(),"STM8");
        // The table model is sized for the larger of the STM32 and STM8 sets, so either family
        // fits without resizing; for example, 1200 STM32 and 300 STM8 parts give 1200 rows.
        int nbMaxRows =java.lang.Math.max(stm32Mcus.size(),stm8Mcus.size());
        
        // Create the result table
        DynamicCellTableModel tableModel = new DynamicCellTableModel(allColumnNames, nbMaxRows);
        // The result table is built before the column manager, which needs it as its target.
        m_resultTable = new McuResultTable(tableModel,this);

        // get the visible columns from the preferences
        final Set<String> visibleCols = getVisibleColsPreferences();

        // Create a ColumnManager which handles all the columns
        m_tblColMgr = new TableColumnManager(m_resultTable,true, visibleCols);

        // STM32 peripheral names
        m_tblColMgr.addDescriptor(stm32PeriphDescriptor = new TableColumnDescriptor("Peripheral",stm32PeriphNameList));


        // create the details panel
        m_detailPanel = new McuDetailPanel(this);

        // The GUI is built before the listeners are attached, and the listeners before the
        // preferences are restored, so the restore raises events for components that already
        // exist.
        this.createGUI(true);
        this.createListeners();

        // set the user selected preferences 
        this.restorePreferences();

        // update the list of MCUs after a preferences update
        this.performAutoRefresh();

        // Reset the cursor after treatment
        parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));


    }

    /**
     * listen to all the PropertyChangeEvent
     */

    @Override
    protected void createListeners() {

        super.createListeners();

        // the result table and the filter panel listen to PropertyChangeEvent raised by the MCU database
        DbMcus.addPropertyChangeListener(m_resultTable);
        // Both components listen on the static DbMcus list, so each panel instance must remove
        // them again in removeListeners.
        DbMcus.addPropertyChangeListener(m_filterPanel);

        // Add this object as a listener for the extended filters
        for(ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()){
            filter.addPropertyChangeListener(this);
        }

        // Add the middle panels as PropertyChangeListener for the result table
        for (ExtendedMiddlePanel middlePanel : McuExtendedFiltersManager.getMiddlePanelList()){
            m_resultTable.addPropertyChangeListener(middlePanel);
        }

    }

    /**
     * stop listening to all the PropertyChangeEvent
     */

    @Override
    protected void removeListeners() {

        super.removeListeners();

        // Remove the listener between the MCU results and the characteristics panel.
        DbMcus.removePropertyChangeListener(m_resultTable);
        DbMcus.removePropertyChangeListener(m_filterPanel);
        // Only the listeners registered in createListeners here and in the superclass should be
        // removed; this one belongs to the column manager.
        m_resultTable.removePropertyChangeListener(m_tblColMgr);

        // Remove this object as listener for the extended filters
        for(ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()){
            ExtendedFilter.removePropertyChangeListener(this);
        }

        // Remove the middle panels as PropertyChangeListener for the result table
        for (ExtendedMiddlePanel middlePanel : McuExtendedFiltersManager.getMiddlePanelList()){
            m_resultTable.removePropertyChangeListener(middlePanel);
        }

    }

    /**
     * create the filter gui
     */

    @Override
    protected void createFilterGUI(final FilterPanel filterPanel) {
        super.createFilterGUI(filterPanel);
    }

    /**
     * create the result gui
     */

    @Override
    protected void createResultGUI(ResultTable resultTable, String borderTitle, boolean displayCloseSelectorButton) {
        super.createResultGUI(resultTable, borderTitle, displayCloseSelectorButton);
    }

    /**
     * create the detail gui (with the middle panels)
     */

    @Override
    protected void createDetailGUI(DetailPanel detailPanel, Dimension splitPanelDimension) {
        // If a middle panel has been declared
        m_middlePanelsContainer = new JTabbedPane();
        // Null entries in the middle panel list are skipped; each other panel becomes a tab titled
        // with its component name.
        for (ExtendedMiddlePanel extendedMiddlePanel : McuExtendedFiltersManager.getMiddlePanelList()){
            if (extendedMiddlePanel != null){
                STScrollPane middleScrollPane = new STScrollPane(extendedMiddlePanel);
                middleScrollPane.setBorder(BorderFactory.createEmptyBorder());
                m_middlePanelsContainer.addTab(extendedMiddlePanel.getName(), middleScrollPane);
            }
        }

        // Create the gui
        super.createDetailGUI(detailPanel,splitPanelDimension);
    }

    @Override
    protected void createExportToExcelButtonListener() {

        m_exportToExcelButton.addActionListener(new ActionListener() {

            @SuppressWarnings("null")
            @Override
            public void actionPerformed(final ActionEvent e) {
                ExcelExport excelExport = new ExcelExport(McuMultiScanPanel.this.getParent());

                // Get the filter details
                List<String> columnsNamesExclusionList = new ArrayList <String>();

                // The 'Text' filter
                Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();
                // The name filter is exported only when the search text is not empty.
                if (!getDB().getSearchPNText().isEmpty()) textFiltersMap.put("Name", getDB().getSearchPNText());

                // the 'combo-box' filters
                Map<String, Set<Object>> selectedValues = getDB().getSelectedValues();

                // BigFamily is not exported to Excel
                Set<Object> oldFilterBigFamily = null;
                // In non-zero modes BigFamily is taken out of the shared selected-values map for
                // the export and put back afterwards.
                if (McuFinderGlobals.getMode() != 0 && selectedValues.containsKey("BigFamily")){
                    // remove it before saving in the Excel file
                    oldFilterBigFamily = selectedValues.get("BigFamily");
                    selectedValues.remove("BigFamily");
                }


                // The exclusion list is passed empty, so no column is left out.
                excelExport.exportResults("MCUs", ApiDb.getCubeFinderDbDate(), m_resultTable, columnsNamesExclusionList, getDB().isFavoritesFilterEnabled(), textFiltersMap, selectedValues,
                        getDB().getFilteredValues(), getDB().getSelectedOperators(), getDB().getRangeFiltersMap(), getDB().getSlidersThumbValues(), 
                        getDB().getFilteredPeriphs(), getDB().getSelectablePeripherals(), McuExtendedFiltersManager.getFiltersMap(), isMiddlewareFiltered());

                // Restore the list of BigFamily
                if (McuFinderGlobals.getMode() != 0 && oldFilterBigFamily != null && !oldFilterBigFamily.isEmpty()){
                    selectedValues.put("BigFamily", oldFilterBigFamily);
                }
            }
        });

    }

    /**
     * Is at least one middleware filter activated ?
     */

    private boolean isMiddlewareFiltered() {

        return isExtendedFiltered();
    }

    /**
     * Is at least one extended filter activated ?
     */

    private boolean isExtendedFiltered() {

        // Returns true as soon as one extended filter is enabled, and false for an empty filter
        // list.
        for(ExtendedFilter extendedFilter : McuExtendedFiltersManager.getFilterList()){
            if (extendedFilter.isEnabled()){
                return true;
            }
        }

        return false;
    }

    /**
     * Search in name text field
     */

    public void setPartNumberSearch(String cpn) {

        // first reset all the previous filters
        m_filterPanel.resetFilters();

        // Set the new MCU name to search
        McuAutoCompleteCombo searchPNcombo = getFilterPanel().getSearchPNPanel().getAutoCompleteCB();

        // A disabled combo leaves the search empty after the reset above.
        if (searchPNcombo.isEnabled()) {
            searchPNcombo.getEditor().setItem(cpn);
            searchPNcombo.requestFocus();
        }
    }

    /**
     * Update the index and selection object from the CPN of the current selected MCU
     */

    @Override
    protected void updateCurrentSelection() {

        // The current MCU index in the table result or...
        m_currentSelectionIndex = m_resultTable.getSelectedRow();

        // The selection object stays null when no MCU has the selected CPN.
        m_currentSelectionObject = null;

        String cpn = getSelectedName();

        // the list of mcu match filters
        for( McuInfo mcu : getListMcusMatch()){
            if (mcu.getCPN().equals(cpn)){
                m_currentSelectionObject = mcu;
                break;
            }
        }

        // the list of mcu doesn't fit filters
        for( McuInfo mcu : getListMcusMismatch()){
            if (mcu.getCPN().equals(cpn)){
                m_currentSelectionObject = mcu;
                break;
            }
        }
    }

    /**
     * Validate the selected MCU
     * For data analytics
     */

    @Override
    protected boolean validateCurrentSelection() {
        //validate CPN
        DataAnalytics.trackStartProjectFromMcu(getSelectedMcu(),getFilterPanel());

        // Validation never rejects a selection; it only records the analytics event.
        return true;
    }

    /**
     * Return the object in the current selection
     */

    public McuInfo getSelectedMcu(){

        // Null when updateCurrentSelection found no MCU with the selected CPN.
        return  (McuInfo) m_currentSelectionObject;
    }
}
