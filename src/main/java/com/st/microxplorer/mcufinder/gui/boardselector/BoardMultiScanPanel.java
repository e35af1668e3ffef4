/*
 * The board selector panel that wires the board database to a filter panel, a result table, a
 * column manager and a detail panel. The constructor resets the database filters before any filter
 * widget exists, so widgets read a clean state. It then sizes the table for the larger of the
 * STM32 and STM8 board sets and registers the table and filter panel as DbBoards listeners.
 * Selection maps the selected table name back to a BoardInfo, and validation decides whether
 * peripherals are initialized with default modes. Excel export hides the BigFamily filter while
 * exporting.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.ExcelExport;
import com.st.microxplorer.mcufinder.gui.selector.MultiScanPanel;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnDescriptor;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnManager;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.mcufinder.util.DataAnalytics;

import java.awt.Cursor;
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
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Boards Panel
 * 
 */
@SuppressWarnings("serial")
public class BoardMultiScanPanel extends MultiScanPanel
{
	final static Logger log = LogManager.getLogger( BoardMultiScanPanel.class.getName() );

	private DbBoards getDB() {
		return DbBoards.getDbManager();
	}
	
	@Override
	public BoardFilterPanel getFilterPanel() {
		// The cast assumes m_filterPanel was assigned a BoardFilterPanel, as the constructor does.
		return (BoardFilterPanel) m_filterPanel;
	}
	
	@Override
	public BoardDetailPanel getDetailPanel() {
		return (BoardDetailPanel) m_detailPanel;
	}
	
	@Override
	public BoardResultTable getResultTable() {
		return (BoardResultTable) m_resultTable;
	}

	@Override
	public List getListItemsMatch() {
		return getListBoardsMatch();
	}
	
	/**
	 * Returns the database's currently filtered boards, which is the set the table rows and the
	 * selection lookup work from.
	 */
	public List<BoardInfo> getListBoardsMatch() {
		return getDB().getFilteredBoards();
	}

	/**
	 * Constructor
	 */
	public BoardMultiScanPanel( Frame mainFrame, Window parentWindow )
	{
		super(mainFrame, parentWindow);
		setName("BoardPanel");
		// The wait cursor is restored only at the end of the constructor.
		DataAnalytics.resetNbStartProjectFromBoard();
		parentWindow.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

		//Reset DB

		getDB().setSearchPNText("");

		//Reset Listeners
		DbBoards.resetPropertyChangeListeners();
		//Set filter to ALL in DB before creating filter panel			
		String key = "Reset";
	   	getDB().startFiltering(key);
		getDB().resetFilters(key, DbBoards.getFilteredBigFamily());
		getDB().stopFiltering(key);
		//Create filter panel
		m_filterPanel = new BoardFilterPanel(mainFrame, this);
		m_filterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Board Filters"));

		
		//Create result table
		List<String> allColumnNames = BoardResultTable.getFixedColNames();
		// In mode 0 the peripheral columns come from the boards' own peripherals; in other modes
		// they come from the inherited stm32PeriphNameList.
		if (McuFinderGlobals.getMode() == 0) {
			allColumnNames.addAll(PeriphInfo.toStringList(getDB().getFilteredPeripherals(getDB().getAllBoards())));
		} else {
			allColumnNames.addAll(stm32PeriphNameList);
		}
		
		List<BoardInfo> stm32Boards = getDB().getFilteredBoards(getDB().getAllBoards(), "STM32");
		List<BoardInfo> stm8Boards = getDB().getFilteredBoards(getDB().getAllBoards(), "STM8");
		
		
		// Row capacity is the larger family count, for example 120 STM32 boards and 40 STM8 boards
		// give 120 rows.
		int nbMaxRows = Math.max(stm32Boards.size(), stm8Boards.size());
		DynamicCellTableModel tableModel = new DynamicCellTableModel(allColumnNames, nbMaxRows);
		m_resultTable = new BoardResultTable(tableModel, this);	
		
		//Create Table Column Manager
		Set<String> visibleCols = getVisibleColsPreferences();
		// Columns to show are restored from preferences before the descriptor adds the peripheral
		// group.
		m_tblColMgr = new TableColumnManager(m_resultTable, true, visibleCols);
		m_tblColMgr.addDescriptor(stm32PeriphDescriptor = new TableColumnDescriptor ( "Peripheral", stm32PeriphNameList));
		m_tblColMgr.removePopupMenuItem("Add Columns for Selected Criterias");
		//Create detail panel
		m_detailPanel = new BoardDetailPanel(this);
		//Build GUI + Listeners
		createGUI(false);
		createListeners();
		restorePreferences();
		//initAutoRefresh
		performAutoRefresh();
		parentWindow.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
	}

	@Override
	protected void createListeners()
	{
		super.createListeners();
		
		DbBoards.addPropertyChangeListener(m_resultTable);
		DbBoards.addPropertyChangeListener(m_filterPanel);
	}

	@Override
	protected void removeListeners()
	{
		super.removeListeners();

		DbBoards.removePropertyChangeListener(m_resultTable);
		DbBoards.removePropertyChangeListener(m_filterPanel);
		// The column manager's listener on the table is removed here in addition to the DbBoards
		// listeners.
		m_resultTable.removePropertyChangeListener(m_tblColMgr);
	}
	
	@Override
	protected void createExportToExcelButtonListener()
	{
		m_exportToExcelButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Launch Export
				ExcelExport excelExport = new ExcelExport(getParent());
				// The "Overview" column is left out of the exported sheet.
				List<String> columnsNamesExclusionList = new ArrayList<String>(); 
				columnsNamesExclusionList.add("Overview");
				Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();
				// The name filter is recorded only when search text is present.
				if (!getDB().getSearchPNText().isEmpty()) {
					textFiltersMap.put("Name", getDB().getSearchPNText());
				}
				
				Map<String, Set<Object>> selectedValues = getDB().getSelectedValues();
				Set<Object> oldFilterBigFamily = null;
				//Remove Big Family for xls export
				if (McuFinderGlobals.getMode() != 0 && selectedValues.containsKey("BigFamily")) {
					oldFilterBigFamily = selectedValues.get("BigFamily");
					selectedValues.remove("BigFamily");
				}
				excelExport.exportResults("Boards", ApiDb.getCubeFinderDbDate(),m_resultTable, columnsNamesExclusionList, 
						getDB().isFavoritesFilterEnabled(), textFiltersMap, selectedValues, 
						getDB().getFilteredValues(), getDB().getSelectedOperators(), getDB().getRangeFiltersMap(), getDB().getSlidersThumbValues(),
						getDB().getFilteredPeriphs(), getDB().getSelectablePeripherals(),
						null, false);
				
				//Put back Big Family Value
				if (McuFinderGlobals.getMode() != 0 && oldFilterBigFamily!=null && !oldFilterBigFamily.isEmpty()) {
					selectedValues.put("BigFamily", oldFilterBigFamily);
				}
			}
		} );
	}

	public void setPartNumberSearch(String cpn)
	{
		// All filters are cleared before the part number is typed in. The text is placed only when
		// the combo is enabled, and focus then moves to it.
		m_filterPanel.resetFilters();
		BoardAutoCompleteCombo searchPNcombo = getFilterPanel().getSearchPNPanel().getAutoCompleteCB();
		if (searchPNcombo.isEnabled())
		{
			searchPNcombo.getEditor().setItem(cpn);
			searchPNcombo.requestFocus();
		}
	}
	
    @Override
    protected void updateCurrentSelection() {

    	// The selected object is cleared first, so it stays null when no filtered board's CPN
    	// equals the selected name.
    	m_currentSelectionIndex = m_resultTable.getSelectedRow();
    	m_currentSelectionObject = null;
		String cpn = getSelectedName();
		for (BoardInfo board : getListBoardsMatch()) {
			if (board.getCPN().equals(cpn)) {
				m_currentSelectionObject = board;
				break;
			}
		}
    }
    
	@Override
	protected boolean validateCurrentSelection() {
		final BoardInfo selectedBoard = getSelectedBoard();
		DataAnalytics.trackStartProjectFromBoard(selectedBoard, getFilterPanel());
		// Boards with BSP support never show the dialog and always get initAllIp false.
		if (selectedBoard.isBspSupported()) {
			selectedBoard.setInitAllIp(false);
		} else {
			//Pop-up to ask user to selection if peripheral must be init with default modes
	    	
	    	int iRet = GuiUtils.showOptionDialog(getParent(), 
			"Initialize all peripherals with their default Mode ?",
			"Board Project Options: " + selectedBoard.getCPN(), JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE, AppliInfo.getApplicationIcon());
	    	
	    	
	    	// -1, the value JOptionPane uses for a closed dialog, cancels project start. Otherwise
	    	// 0 (Yes) sets initAllIp true and any other answer sets it false.
	    	if (iRet==-1) {
	    		return false;
	    	} else {
	    		selectedBoard.setInitAllIp(iRet==0);
	    	}
		
		}
		return true;	
	}
	
	public BoardInfo getSelectedBoard() {
		return (BoardInfo) m_currentSelectionObject;
	}


}
