/*
 * Builds and drives the example-selection screen on top of MultiScanPanel. The constructor clears
 * the search texts and filters and rebuilds the software pack list. It then creates the filter
 * panel, a result table, the column manager and the detail panel before running the inherited GUI,
 * listener and preference steps. The result table has fixed columns plus one per middleware, MCU
 * and board peripheral name. Filter state lives in the object from DbExamples.getDbManager, whose
 * static listeners include the table and the filter panel. updateCurrentSelection maps the chosen
 * row to an ExampleInfo, and validateCurrentSelection copies that example into the user's
 * workspace through ExampleToolKit and opens it.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.db.SoftwarePacks;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.selector.ExcelExport;
import com.st.microxplorer.mcufinder.gui.selector.MultiScanPanel;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnDescriptor;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnManager;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.mcufinder.util.DataAnalytics;
import com.st.microxplorer.mcufinder.util.ExampleToolKit;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExampleMultiScanPanel extends MultiScanPanel {
    static final Logger log =LogManager.getLogger(ExampleMultiScanPanel.class.getName());

    /**
     * The constructor shows this when the database holds no examples at all; the HTML tags let the
     * dialog render a line break and bold text.
     */
    private static final String MISSING_DATABASE_ERR_MSG = "<html>The database file containing the examples is missing.<br>Please do a <b>Refresh Data</b> then retry !</html>";
    private static final String MISSING_DATABASE_ERR_TITLE = "Example Selector Error";
    
    /**
     * Fetched on each call from the static DbExamples.getDbManager. Every filter read and write in
     * this class goes through it, so the constructor, the export listener and the selection code
     * all work on the same search texts and selected values.
     */
    private DbExamples getDB() {
        return DbExamples.getDbManager();
    }

    /**
     * These casts assume the inherited fields hold the example-specific subclasses, which the
     * constructor assigns; any other type in place makes the getter throw ClassCastException.
     */
    @Override
    public ExampleFilterPanel getFilterPanel() {
        return (ExampleFilterPanel) m_filterPanel;
    }
    
    @Override
    public ExampleDetailPanel getDetailPanel() {
        return (ExampleDetailPanel) m_detailPanel;
    }
    
    @Override
    public ExampleResultTable getResultTable() {
        return (ExampleResultTable) m_resultTable;
    }

    /**
     * Raw-typed override required by MultiScanPanel; it forwards to the typed
     * getListExamplesMatch.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List getListItemsMatch() {
        return getListExamplesMatch();
    }

    /**
     * Returns the DB's current filtered list, so its contents follow the last filtering pass.
     */
    public List<ExampleInfo> getListExamplesMatch() {
        return getDB().getFilteredExamples();
    }

    /**
     * Order matters here. The DB filter state is reset before the filter panel is built. The
     * filter panel, result table and detail panel must all exist before createGUI and
     * createListeners, which use the inherited fields.
     */
    public ExampleMultiScanPanel(Frame mainFrame, final Window parentWindow) {
        // We call the parent class
        super(mainFrame, parentWindow);

        setName("ExamplePanel");

        // Resets the analytics counter of projects started from an example, so counting starts
        // over with this panel.
        DataAnalytics.resetNbStartProjectFromExample();

        // Shows a wait cursor on the parent window while the panel is built; it is set back to the
        // default just before the empty-database check.
        parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Chooses the source of ExampleInfo's current version: the application release version
        // when the mode is not 0, otherwise the version from ApiFinderProperties.
        if( McuFinderGlobals.getMode() != 0){
            String currentVersion = AppliInfo.getReleaseVersion();
            ExampleInfo.setCurrentMxVersion(currentVersion);
        } else {
            ExampleInfo.setCurrentMxVersion(ApiFinderProperties.getMxVersion());
        }

        // Clears the part-number, MCU-name and board-name text searches so the panel starts
        // without text filters; the export listener later reads these same fields.
        getDB().setSearchPNText("");
        getDB().setSearchMcuNameText("");
        getDB().setSearchBoardNameText("");
        // Drops the static listeners, so only the components registered later by createListeners
        // receive filter changes.
        DbExamples.resetPropertyChangeListeners();

        // The reset is bracketed by startFiltering and stopFiltering under the same key string,
        // and the filtered big family is passed as the reset target.
        String key = "Reset";
        getDB().startFiltering(key);
            getDB().resetFilters(key, DbExamples.getFilteredBigFamily());
        getDB().stopFiltering(key);

        // Software packs are derived from all examples first, and the installed-state update runs
        // afterwards so it acts on the list just built.
        SoftwarePacks.populateSwPacks(getDB().getAllExamples());
        SoftwarePacks.updateSwPacksInstalled();

        // Create the FilterPanel
        m_filterPanel = new ExampleFilterPanel(mainFrame, this);
        m_filterPanel.setBorder(BorderFactory.createTitledBorder("Example Filters"));

        // These start empty and are always replaced below by one of two peripheral sources.
        List<String> mcuPeriphNameList = new ArrayList<String>();
        List<String> boardPeriphNameList = new ArrayList<String>();
        List<String> mwPeriphNameList = new ArrayList<String>();

        // Mode 0 takes every MCU, board and middleware peripheral; any other mode takes only the
        // selectable ones.
        if (McuFinderGlobals.getMode() == 0){
            mcuPeriphNameList = PeriphInfo.toStringList(getDB().getAllMcuPeripherals());
            boardPeriphNameList = PeriphInfo.toStringList(getDB().getAllBoardPeripherals());
            mwPeriphNameList = PeriphInfo.toStringList(getDB().getAllMiddlewarePeripherals());
        } else {
            mcuPeriphNameList = PeriphInfo.toStringList(getDB().getSelectableMcuPeripherals());
            boardPeriphNameList =PeriphInfo.toStringList( getDB().getSelectableBoardPeripherals());
            mwPeriphNameList = PeriphInfo.toStringList(getDB().getSelectableMiddlewarePeripherals());
        }

        // Board peripheral names found in the DB's duplicated-name set get a ' (BSP)' suffix so
        // they differ from an MCU or middleware column of the same name. For example, a duplicated
        // 'UART' becomes 'UART (BSP)'. The renamed list feeds both the table columns and the
        // column manager, so the names agree.
        List<String> renamed_boardPeriphNameList = new ArrayList<String>();
        for (String periphName : boardPeriphNameList) {
            if(getDB().getDuplicatedPeriphNames().contains(periphName)){
                periphName += " (BSP)";
            }
            renamed_boardPeriphNameList.add(periphName);
        }

        // Result Table
        List<String> allColumnNames = ExampleResultTable.getFixedColNames();
        // Column order is the fixed columns, then middleware, MCU and board peripheral names.
        allColumnNames.addAll(mwPeriphNameList);
        allColumnNames.addAll(mcuPeriphNameList);
        allColumnNames.addAll(renamed_boardPeriphNameList);

        // Row capacity equals the full example count, so any filtered subset fits. With 0 examples
        // the model has no rows and the dialog at the end reports the empty database.
        int nbMaxRows = getDB().getAllExamples().size();
        DynamicCellTableModel tableModel = new DynamicCellTableModel(allColumnNames, nbMaxRows);
        m_resultTable = new ExampleResultTable(tableModel, this);

        //TableColumnManager
        Set<String> visibleCols = getVisibleColsPreferences();
        // The column manager starts from the user's saved visible columns and groups the
        // peripheral columns under three headings that match the three lists added to the model;
        // one popup entry is removed from its menu.
        m_tblColMgr = new TableColumnManager(m_resultTable, true, visibleCols);
        m_tblColMgr.addDescriptor(new TableColumnDescriptor("Middleware", mwPeriphNameList));
        m_tblColMgr.addDescriptor(new TableColumnDescriptor("MCU/MPU Library", mcuPeriphNameList));
        m_tblColMgr.addDescriptor(new TableColumnDescriptor("BSP Library", renamed_boardPeriphNameList));
        m_tblColMgr.removePopupMenuItem("Add Columns for Selected Criterias");

        m_detailPanel = new ExampleDetailPanel(this);

        // Create GUI
        createGUI(false);

        // Create listeners
        createListeners();

        // Restore user preferences
        restorePreferences();

        // Perform refresh wit auto-refresh option
        performAutoRefresh();

        parentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // Checked after the cursor is restored, so the error dialog does not appear under a wait
        // cursor.
        if (getDB().getAllExamples().isEmpty()) {
            JOptionPane.showMessageDialog(parentWindow, MISSING_DATABASE_ERR_MSG, MISSING_DATABASE_ERR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates the listeners
     */
    @Override
    protected void createListeners() {
        // Adds the result table and the filter panel to the static DbExamples listener list after
        // the inherited listeners, so both react to DB filter changes.
        super.createListeners();
        DbExamples.addPropertyChangeListener(m_resultTable);
        DbExamples.addPropertyChangeListener(m_filterPanel);
    }

    /**
     * Removes the listeners
     */
    @Override
    protected void removeListeners() {
        // Mirrors createListeners and also detaches the column manager from the result table's
        // property change listeners.
        super.removeListeners();
        DbExamples.removePropertyChangeListener(m_resultTable);
        DbExamples.removePropertyChangeListener(m_filterPanel);
        
        m_resultTable.removePropertyChangeListener(m_tblColMgr);
    }

    /**
     * Creates listeners for Excel export.
     */
    @Override
    protected void createExportToExcelButtonListener(){
        // On export, gathers the current filter state from the DB and passes it with the result
        // table to ExcelExport, so the export carries both the rows and the filters behind them.
        m_exportToExcelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ExcelExport excelExport = new ExcelExport(ExampleMultiScanPanel.this.getParent());

                List<String> columnsNamesExclusionList = new ArrayList<String>();

                // A LinkedHashMap keeps the Name, McuName, BoardName order. Only non-empty search
                // texts are added, so with no text search the map stays empty.
                Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();
                if (!getDB().getSearchPNText().isEmpty()) {
                    textFiltersMap.put("Name", getDB().getSearchPNText());
                }
                if (!getDB().getSearchMcuNameText().isEmpty()) {
                    textFiltersMap.put("McuName", getDB().getSearchMcuNameText());
                }
                if (!getDB().getSearchBoardNameText().isEmpty()) {
                    textFiltersMap.put("BoardName", getDB().getSearchBoardNameText());
                }

                Map<String, Set<Object>> selectedValues = getDB().getSelectedValues();

                // When the mode is not 0 and a BigFamily selection exists, it is taken out of the
                // selected-values map for the export and held here. It is put back after the
                // export only if it is non-empty.
                Set<Object> oldFilterBigFamily = null;
                if (McuFinderGlobals.getMode() != 0 &&
                        selectedValues.containsKey("BigFamily")) {
                    oldFilterBigFamily = selectedValues.get("BigFamily");
                    //Remove BigFamily filter item for export
                    selectedValues.remove("BigFamily");
                }

                // Filtered peripherals are gathered in MCU, board, middleware order; the
                // selectable list below uses the same order.
                List<PeriphInfo> filteredPeriphs = new ArrayList<PeriphInfo>();
                filteredPeriphs.addAll(getDB().getFilteredMcuPeriphs());
                filteredPeriphs.addAll(getDB().getFilteredBoardPeriphs());
                filteredPeriphs.addAll(getDB().getFilteredMiddlewarePeriphs());

                List<PeriphInfo> selectablePeriphs = new ArrayList<PeriphInfo>();
                selectablePeriphs.addAll(getDB().getSelectableMcuPeripherals());
                selectablePeriphs.addAll(getDB().getSelectableBoardPeripherals());
                selectablePeriphs.addAll(getDB().getSelectableMiddlewarePeripherals());

                excelExport.exportResults("Examples",
                                          ApiDb.getCubeFinderDbDate(),
                                          m_resultTable,
                                          columnsNamesExclusionList,
                                          getDB().isFavoritesFilterEnabled(),
                                          textFiltersMap,
                                          selectedValues,
                                          getDB().getFilteredValues(),
                                          getDB().getSelectedOperators(),
                                          getDB().getRangeFiltersMap(),
                                          getDB().getSlidersThumbValues(),
                                          filteredPeriphs,
                                          selectablePeriphs,
                                          null,
                                          false);

                if (McuFinderGlobals.getMode() != 0 &&
                        oldFilterBigFamily != null &&
                        !oldFilterBigFamily.isEmpty()) {
                    //Add removed BigFamily filter item back after export
                    selectedValues.put("BigFamily", oldFilterBigFamily);
                }
            }
        });
    }

    /**
     * Clears all filters first, then writes the given text into the part-number combo's editor and
     * focuses it; if the combo is disabled, only the reset happens.
     */
    public void setPartNumberSearch(String rpn){
        m_filterPanel.resetFilters();    // Reset filters

        ExampleAutoCompleteCombo searchPNcombo = ((ExampleFilterPanel) m_filterPanel).getSearchPNPanel().getAutoCompleteCB();
        if(searchPNcombo.isEnabled()){
            searchPNcombo.getEditor().setItem(rpn);
            searchPNcombo.requestFocus();
        }
    }

    /**
     * @param keyword
     * Set a keyword filter.
     */
    public void setKeyword(String keyword) {
        // Resets the filters before ticking the keyword entry in the keyword check list.
        m_filterPanel.resetFilters();
        ((ExampleFilterPanel) m_filterPanel).getKeywordCheckList().setValue(true, keyword);
    }

    /**
     * Same pattern as setPartNumberSearch, applied to the board-name combo.
     */
    public void setBoardPartNumberSearch(String cpn){
        m_filterPanel.resetFilters();    // Reset filters

        ExampleAutoCompleteComboBoardName searchPNcombo = ((ExampleFilterPanel) m_filterPanel).getSearchBoardNamePanel().getAutoCompleteCB();
        if(searchPNcombo.isEnabled()){
            searchPNcombo.getEditor().setItem(cpn);
            searchPNcombo.requestFocus();
        }
    }

    /**
     * Same pattern as setPartNumberSearch, applied to the MCU-name combo.
     */
    public void setMcuPartNumberSearch(String rpn){
        m_filterPanel.resetFilters();    // Reset filters

        ExampleAutoCompleteComboMcuName searchPNcombo = ((ExampleFilterPanel) m_filterPanel).getSearchMcuNamePanel().getAutoCompleteCB();
        if(searchPNcombo.isEnabled()){
            searchPNcombo.getEditor().setItem(rpn);
            searchPNcombo.requestFocus();
        }
    }

    /**
     * Performs actions related to current item selection
     */
    @Override
    protected void updateCurrentSelection() {
        m_currentSelectionIndex = m_resultTable.getSelectedRow();
        // The selection object is cleared first, so it stays null when no filtered example has the
        // selected name as its id. The first match wins and receives the current Toolchain filter
        // values as its filtered toolchains, which validateCurrentSelection later turns into copy
        // tags.
        m_currentSelectionObject = null;

        String id = getSelectedName();
        for (ExampleInfo example : getListExamplesMatch()) {
            if( example.getId().equals(id) ) {
                m_currentSelectionObject = example;
                example.setFilteredToolchains(getToolchainFilterValue());
                break;
            }
        }
    }

    /**
     * Handles an example flagged as multi-project. Every subdirectory beside the example's folder
     * in the local repository is copied into a folder named after the example under the user's
     * chosen path, and that path is then opened. The returned flag is false on every path.
     */
    protected  boolean validateMultiProjectSelection( ExampleInfo selectedExample, UserExampleInfo userExampleInfo )
    {
        boolean selected=false;
        //Get Software root path for examples 
        ExampleToolKit xtk = new ExampleToolKit();

        String user_home = System.getProperty("user.home");
        // The path is the user's home, a fixed repository folder, the pack version and the
        // example's folder name; the subdirectories of its parent are the projects copied below.
        String exPath =  Paths.get(user_home, "STM32Cube", "Repository" , selectedExample.getSwPackVersion() , selectedExample.getFolderName()).toString();
        File directory = new File(exPath);
        File parentDirectory = directory.getParentFile();
        String ParentFolder = "/" + selectedExample.getName();
        // The destination is the user path plus '/' and the example name; each copied project
        // lands in its own subfolder of it.
        String UsrCubexFolder = userExampleInfo.getUsrCubexPath() + ParentFolder;
        log.info("Folder name:----- " + parentDirectory + "  /n -----------" + exPath);
        // If the parent directory is missing, nothing is copied and no settings dialog appears,
        // but the user folder is still opened at the end.
        if (parentDirectory.isDirectory()) {
            // A single copy is made and changed on every iteration, so the selected example itself
            // keeps its original fields.
            ExampleInfo exampleCopy = new ExampleInfo(selectedExample);
            String[] folderNames = parentDirectory.list();
            // The settings dialog fills userExampleInfo; a false result stops before anything is
            // copied.
            boolean status = xtk.settings(m_parentWindow, selectedExample, userExampleInfo);
            if (!status) {
                return false;
            }
            for (String folderName : folderNames) {
                File folder = new File(parentDirectory, folderName);
                if (folder.isDirectory()) {
                    log.info("Example name:----------------- " + folderName);
                    //Toolchain filter
                    String filteredToochains ="";

                    int iCopy = 15;
                    //Starting the copy of the example
                    List<String> sMessage = new ArrayList<String>();

                    //Update the name, folderName, mainProject in the example data		
                    String oldMainProject = exampleCopy.getMainProject().trim();
                    // Because exampleCopy is reused, oldMainProject is the previous iteration's
                    // folder name after the first pass. With main project 'A' and subfolders 'B'
                    // then 'C', the path and folder name are rewritten from A to B, then from B to
                    // C.
                    String oldExamplePath = exampleCopy.getExamplePath().replace(oldMainProject, folderName);
                    String oldFolderName = exampleCopy.getFolderName();

                    exampleCopy.setName(folderName);
                    exampleCopy.setMainProject(folderName);
                    exampleCopy.setExamplePath(oldExamplePath.replace(oldMainProject, folderName));
                    exampleCopy.setFolderName(oldFolderName.replace(oldMainProject, folderName));
                    // Toolchain lists are emptied on the copy, and the empty filteredToochains
                    // string goes to the copy call.
                    exampleCopy.setToolchains(new ArrayList<String>());
                    exampleCopy.setFilteredToolchains(new ArrayList<String>());
                    // Projects named in the example's copy-to-user-space list are copied straight
                    // from the repository with FileUtils; a failure is only logged and the loop
                    // continues. Other projects go through ExampleToolKit.copy with the
                    // multi-project flag set to true.
                    if (selectedExample.getToCopyToUserSpace().contains(folderName)) {
                        Path srcPath =  Paths.get(user_home, "STM32Cube", "Repository" , selectedExample.getSwPackVersion(), exampleCopy.getFolderName());
                        try {
                            FileUtils.copyDirectory(srcPath.toFile(), Paths.get(UsrCubexFolder, folderName).toFile());
                        } catch (IOException e) {
                            log.error("[ERROR] COPY DIRECTORY FAILED From:  " + srcPath.toString() + " To: " + UsrCubexFolder.toString());
                        }
                    }
                    else{  
                         iCopy = xtk.copy(m_mainFrame,
                                exampleCopy.getSwPackVendor(), 
                                exampleCopy.getSwPackVersion(), 
                                exampleCopy.getName(), 
                                exampleCopy.getFolderName(), 
                                filteredToochains, 
                                userExampleInfo.getCopyFwOpt(), 
                                UsrCubexFolder,
                                userExampleInfo.getFwPath() ,
                                exampleCopy.getBoardName(),
                                exampleCopy.getBoardType(),
                                true,  
                                sMessage);
                     
                         iCopy = xtk.getCopyStatus();
                    }
                    
                }
            }
        }
        
        
        xtk.openFolder(Paths.get(userExampleInfo.getUsrCubexPath()).toString());

        return selected ;
    }

    /**
     * Performs actions related to current item selection validation (start example button)
     */
    @Override
    protected boolean validateCurrentSelection() {
        ExampleInfo selectedExample = getSelectedExample();
        // Acts only when an example is selected, is usable and the mode is not 0; otherwise it
        // returns false without copying. The analytics event is recorded before the user can
        // cancel the settings dialog.
        if (null != selectedExample && selectedExample.isUsable() && McuFinderGlobals.getMode() != 0) {
            UserExampleInfo userExampleInfo = new UserExampleInfo();
            DataAnalytics.trackStartProjectFromExample(selectedExample, getFilterPanel());

            // isProjectMulti returns a string that is compared to 'Yes'; any other value takes the
            // single-project path.
            if (selectedExample.isProjectMulti().equals("Yes"))
            {	
                return validateMultiProjectSelection(selectedExample, userExampleInfo);
            }
            else
            {
                //Get Software root path for examples 
                ExampleToolKit xtk = new ExampleToolKit();
                //Toolchain filter
                String filteredToochains ="";
                // Builds a comma-separated list of short tags for the four recognized toolchain
                // names among the filtered toolchains. Two recognized names give 'tag1,tag2', and
                // an empty filter list gives an empty string.
                for( String toolchain: selectedExample.getFilteredToolchains()) {
                    if (!filteredToochains.isEmpty())
                        filteredToochains += ",";
                    switch(toolchain) {
                        case "EWARM" : filteredToochains += "iar"; break;
                        case "MDK-ARM" : filteredToochains += "keil"; break;
                        case "SW4STM32" : filteredToochains += "sw4"; break;
                        case "STM32CubeIDE" : filteredToochains += "cube"; break;
                        default : break;
                    }
                }

                // A false result from the settings dialog ends the action before any copy.
                boolean status = xtk.settings( m_parentWindow, selectedExample, userExampleInfo);
                if (!status) {
                    return false;
                }

                int iCopy = 15;
                //Starting the copy of the example

                List<String> sMessage = new ArrayList<String>();
                // Read before the copy, so the NRND check below uses the example's marketing
                // status.
                String mkt_status = selectedExample.getMarketingStatus();

                // The single-project copy passes false for the flag that the multi-project path
                // sets to true, along with the toolchain tags and the user's paths from the
                // settings dialog.
                iCopy = xtk.copy(m_mainFrame,
                        selectedExample.getSwPackVendor(),
                        selectedExample.getSwPackVersion(),
                        selectedExample.getName(),
                        selectedExample.getFolderName(),
                        filteredToochains,
                        userExampleInfo.getCopyFwOpt(),
                        userExampleInfo.getUsrCubexPath(),
                        userExampleInfo.getFwPath(),
                        selectedExample.getBoardName(),
                        selectedExample.getBoardType(),
                        false,
                        sMessage);

                // The outcome is taken from getCopyStatus after the copy call, and the switch
                // below branches on it.
                iCopy = xtk.getCopyStatus();

                Path usr_cubex_path = null;
                String selectedIocExample = null;
                switch(iCopy) {
                    // Status 0 opens the copied project from the user path plus the example name.
                    // For an NRND example, the message is replaced by a warning and copy_ok is
                    // false. The chosen .ioc file name is stored on the example, and a null or
                    // empty choice returns false.
                    case 0 :
                        usr_cubex_path = Paths.get(userExampleInfo.getUsrCubexPath(), selectedExample.getName());
                        boolean copy_ok = true;
                        if(mkt_status.equals("NRND")){
                            copy_ok = false;
                            sMessage.clear();
                            sMessage.add("Project '" + selectedExample.getName() + "' is still under development and may not be fully functional");
                        }
                        // sMessage.get(0) needs at least one entry. For an NRND example it is the
                        // warning added above; otherwise it comes from the copy call.
                        selectedIocExample = xtk.open(m_parentWindow, copy_ok,
                                sMessage.get(0), usr_cubex_path.toString(),
                                selectedExample.getName());
                        if (selectedIocExample == null || selectedIocExample.isEmpty()){
                            return false;
                        }
                        else {
                            selectedExample.setIocFilename(selectedIocExample);
                        }
                        break;
                    // Status 1 only opens the user folder and reports no project start.
                    case 1 : xtk.openFolder(Paths.get(userExampleInfo.getUsrCubexPath()).toString()) ;
                             return false;
                    // Statuses 5 and 10 open the project like status 0, but always with the flag
                    // false and the first message from the copy.
                    case 5 :
                    case 10:
                        usr_cubex_path = Paths.get(userExampleInfo.getUsrCubexPath(), selectedExample.getName());
                        selectedIocExample = xtk.open(m_parentWindow, false,
                                sMessage.get(0), usr_cubex_path.toString(),
                                selectedExample.getName());
                        if (selectedIocExample == null || selectedIocExample.isEmpty()){
                            return false;
                        }
                        else {
                            selectedExample.setIocFilename(selectedIocExample);
                        }
                        break;
                    // Status 20 and every unlisted status show an error dialog and return false.
                    case 20:
                        log.error( "EXAMPLE NOT FOUND : '" + userExampleInfo.getUsrCubexPath() + "'" );
                        JOptionPane.showConfirmDialog(m_parentWindow, "EXAMPLE NOT FOUND : '" + userExampleInfo.getUsrCubexPath() + "'", "Show Example",
                                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                        return false;
                    default: //Error
                        log.error( "FAILED TO INSTALL EXAMPLE : '" + selectedExample.getName() + "' in " + selectedExample.getFolderName() );
                        JOptionPane.showConfirmDialog(m_parentWindow, "FAILED TO INSTALL EXAMPLE : '" + selectedExample.getName() + "'", "Start Project from Example",
                                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

                        return false;
                }
                // Reached only after an .ioc file name has been stored on the example.
                return true;
            }
        }
        return false;
    }

    /**
     * Null until updateCurrentSelection finds a match; the cast relies on that method storing only
     * ExampleInfo objects.
     */
    public ExampleInfo getSelectedExample() {
        return (ExampleInfo) m_currentSelectionObject;
    }

    /**
     * Returns the String entries of the DB's 'Toolchain' selection in set iteration order.
     * Non-String values are skipped, and a missing entry gives an empty list rather than null.
     */
    public List<String> getToolchainFilterValue(){
        List<String> valuesList = new ArrayList<String>();
        Set<Object> valuesSet = getDB().getSelectedValues().get("Toolchain");
        if(valuesSet != null){
            for (Object obj : valuesSet) {
                if (obj instanceof String) {
                    valuesList.add((String) obj);
                }
            }
        }
        return  valuesList;
    }
}
