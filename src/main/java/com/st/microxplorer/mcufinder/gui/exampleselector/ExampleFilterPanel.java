/*
 * Builds the example selector's filter column and connects it to the shared DbExamples manager.
 * createControls makes the check lists and the compatibility option, and each one reads its items
 * from getDB() for either the currently filtered examples or a given selectable list.
 * createSubPanels then wraps those controls and three peripheral selector tables in collapsible
 * task panes inside one scroll pane. The check lists must exist before their panes are built, and
 * the scroll pane must exist before the meta-search panel is given it. Almost every control also
 * goes into m_filterControlsList, which the listener and command-line methods walk. Filter changes
 * are bracketed by startFiltering/stopFiltering calls that share a string key, and propertyChange
 * bolds the pane titles of sections that hold an active filter.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterPanel;
import com.st.microxplorer.mcufinder.util.CtxDocDbReaderMiddleware;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Besides filtering, the panel acts as its own ICtxDocContext: createGUI passes this to
 * enableCtxDoc, and the getCtx methods below answer from the example selected in the multi-scan
 * panel or return empty values.
 */
public class ExampleFilterPanel extends FilterPanel implements ICtxDocContext {

	static final Logger log = LogManager.getLogger(ExampleFilterPanel.class.getName());

	//---- Controls ---------------------------------------
	private ExampleSearchNamePanel m_searchPNPanel;
	/**
	 * The three name-search panels are created inside the pane builders (createSearchNamePanel,
	 * createMcuTaskPane, createBoardTaskPane), so they stay null until createSubPanels has run.
	 */
	private ExampleSearchMcuNamePanel m_searchMcuNamePanel;
	private ExampleSearchBoardNamePanel m_searchBoardNamePanel;
	/**
	 * Every check list is an anonymous subclass built in createControls; its getFilteredItems and
	 * getSelectableItems overrides decide which DbExamples query feeds it.
	 */
	private ExampleFilterCheckList m_keywordCheckList;
	private ExampleFilterCheckList m_vendorCheckList;
	private ExampleFilterCheckList m_projectTypeCheckList;
	private ExampleFilterCheckList m_libraryTypeCheckList;
	private ExampleFilterCheckList m_toolchainCheckList;
	private ExampleFilterCheckList m_mcuSeriesCheckList;
	private ExampleFilterCheckList m_boardTypeCheckList;
	/**
	 * This option is a single on/off filter rather than a list; isProjectFiltered counts it as
	 * active whenever it is selected.
	 */
	private ExampleFilterOption m_MxCompatibleOption;

	/**
	 * Only these seven panes are kept as fields, because propertyChange restyles their titles; the
	 * toolchain, project-type and driver panes are locals in createSubPanels and are never
	 * restyled.
	 */
	private JXTaskPane m_keywordTaskPane;
	private JXTaskPane m_vendorTaskPane;
	private JXTaskPane m_mcuTaskPane;
	private JXTaskPane m_boardTaskPane;
	private JXTaskPane m_mcuPeriphTaskPane;
	private JXTaskPane m_boardPeriphTaskPane;
	private JXTaskPane m_middlewareTaskPane;

	/**
	 * The board and middleware tables are declared here, while the MCU library table is stored in
	 * the inherited m_periphTable field by createMcuPeriphTaskPane.
	 */
	protected ExampleBoardPeriphSelectorTable m_boardPeriphTable;
	protected ExampleMiddlewareSelectorTable m_mwPeriphTable;

	//----------------------------------------
	// override
	//----------------------------------------

	@Override
	public DbExamples getDB() {
		// A new reference is fetched on every call, so all filtering state lives in the DbExamples
		// manager and not in this panel.
		return DbExamples.getDbManager();
	}

	
	@Override
	public ExampleMultiScanPanel getMultiScanPanel() {
		
		// The downcast holds as long as m_multiScanPanel is the ExampleMultiScanPanel that the
		// constructor passed to super.
		return (ExampleMultiScanPanel) m_multiScanPanel;
	}

	//---- Getters ----------------------------------------
	public ExampleSearchNamePanel getSearchPNPanel() {
		return m_searchPNPanel;
	}

	public ExampleSearchBoardNamePanel getSearchBoardNamePanel() {
		return m_searchBoardNamePanel;
	}

	public ExampleSearchMcuNamePanel getSearchMcuNamePanel() {
		return m_searchMcuNamePanel;
	}

	public ExampleFilterOption getMxCompatibleOption() {
		return m_MxCompatibleOption;
	}

	public ExampleFilterCheckList getKeywordCheckList() {
		return m_keywordCheckList;
	}

	public ExampleFilterCheckList getVendorCheckList() {
		return m_vendorCheckList;
	}

	public ExampleFilterCheckList getProjectTypeCheckList() {
		return m_projectTypeCheckList;
	}

	public ExampleFilterCheckList getLibraryTypeCheckList() {
		return m_libraryTypeCheckList;
	}

	public ExampleFilterCheckList getToolchainCheckList() {
		return m_toolchainCheckList;
	}

	public ExampleFilterCheckList getMcuSeriesCheckList() {
		return m_mcuSeriesCheckList;
	}

	public ExampleFilterCheckList getBoardTypeCheckList() {
		return m_boardTypeCheckList;
	}

	public ExampleBoardPeriphSelectorTable getBoardPeriphSelectorTable() {
		return m_boardPeriphTable;
	}

	public ExampleMiddlewareSelectorTable getMiddlewareSelectorTable() {
		return m_mwPeriphTable;
	}

	/**
	 * Package-private, so only code in this package can build the panel; the component name
	 * "ExampleFilters" is set after super returns.
	 */
	ExampleFilterPanel(Frame mainFrame,ExampleMultiScanPanel exampleMultiScanPanel)
	{
		super(mainFrame,exampleMultiScanPanel);
		setName("ExampleFilters");
	}

	/**
	 * Left empty: all building happens in createGUI and its helpers.
	 */
	@Override
	protected void init() {


	}
    

	/**
	 * Clears the user's current selection in the results, scrolls the filter column back to the
	 * top and resets the meta-search presets before the database filters are cleared. That last
	 * step is limited to the current big family, so a reset never switches families.
	 */
	@Override
	public void resetFilters() {
		m_multiScanPanel.resetCurrentSelection();

		m_filterScrollPane.getVerticalScrollBar().setValue(0);
		m_metaSearchPanel.reset();

		// The same key must go to startFiltering and stopFiltering so the manager can pair the two
		// calls around resetFilters.
		String key = "Reset";

		// Because every change sits between start and stop, the manager sees one batch, not a
		// separate change per reset filter.
		getDB().startFiltering(key);
		getDB().resetFilters(key,DbExamples.getFilteredBigFamily());	

		getDB().stopFiltering(key);
	}

	@Override
	protected void createGUI() {
			
		// Order matters: createControls builds the check lists that createSubPanels turns into
		// task panes, and createSubPanels creates m_filterScrollPane, which the meta-search panel
		// receives next.
		createButtons();

		createControls();

		// Context documentation is enabled before the sub-panels are added, with this panel
		// answering the queries through a CtxDocDbReaderMiddleware.
		enableCtxDoc(this,new CtxDocDbReaderMiddleware());

		createSubPanels();

		m_metaSearchPanel.setFilterScrollPane(m_filterScrollPane);
		// The presets are filled only after the scroll pane is attached, so the meta-search panel
		// can reach it.
		m_metaSearchPanel.populateMetaFilterData();

		// ACTIONS
		m_stm32Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) { 
				log.info("Show STM32 products");
				// Switching family first sets the static family in DbExamples and then resets, so
				// resetFilters clears the filters of the newly chosen family. The presets are then
				// rebuilt because they depend on that family.
				DbExamples.setFilteredBigFamily("STM32");
				resetFilters();
				m_metaSearchPanel.populateMetaFilterData(); // update presets panel for new selected tab (stm32 or stm8)
			}
		});

		m_stm8Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) { 
				log.info("Show STM8 products");
				// This mirrors the first family button. The second button is disabled in
				// createBigFamilyButtons, so this path runs only if something enables it.
				DbExamples.setFilteredBigFamily("STM8");
				resetFilters();
				m_metaSearchPanel.populateMetaFilterData(); // update presets panel for new selected tab (stm32 or stm8)
			}
		});

		// BUTTONS HANDLER

		m_saveSearchButton.addActionListener(new ActionListener() {

			// Collects the full filter state (text searches, favorites flag, check-list selections
			// and operators, ranges, slider thumbs and peripheral choices) and hands it to the
			// searches manager, which uses the button as its anchor.
			public void actionPerformed(ActionEvent e) {

				log.debug("Save Search");


				// text filter presets
				Map<String,String> textFiltersMap=new LinkedHashMap<String,String>();

				// A text filter is stored only when its text is non-empty. The LinkedHashMap keeps
				// the Name, McuName, BoardName insertion order; for example, with only an MCU
				// search typed, the map holds the single entry McuName.
				String searchPN=getDB().getSearchPNText();
				if(!searchPN.isEmpty())	textFiltersMap.put("Name",getDB().getSearchPNText());

				String searchMcuName=getDB().getSearchMcuNameText();
				if(!searchMcuName.isEmpty())	textFiltersMap.put("McuName",getDB().getSearchMcuNameText());

				String searchBoardName=getDB().getSearchBoardNameText();
				if(!searchBoardName.isEmpty())	textFiltersMap.put("BoardName",getDB().getSearchBoardNameText());


				// Save periphs presets
				List<PeriphInfo> filteredPeriphs=new ArrayList<PeriphInfo>();
				// The filtered peripherals are concatenated as MCU, then board, then middleware
				// into one list, so the saved search does not record which table each entry came
				// from.
				filteredPeriphs.addAll(getDB().getFilteredMcuPeriphs());
				filteredPeriphs.addAll(getDB().getFilteredBoardPeriphs());
				filteredPeriphs.addAll(getDB().getFilteredMiddlewarePeriphs());

				List<PeriphInfo> selectablePeriphs=new ArrayList<PeriphInfo>();
				// The selectable peripherals are gathered in the same three-table order as the
				// filtered list above.
				selectablePeriphs.addAll(getDB().getSelectableMcuPeripherals());
				selectablePeriphs.addAll(getDB().getSelectableBoardPeripherals());
				selectablePeriphs.addAll(getDB().getSelectableMiddlewarePeripherals());


				// call method to store search
				ExampleSearchesSaveLoad.getSearchesManager()

				.storeSaveSearch(
						m_saveSearchButton,
						getDB().isFavoritesFilterEnabled(),
						textFiltersMap,
						getDB().getSelectedValues(),
						getDB().getSelectedOperators(),
						getDB().getRangeFiltersMap(),
						getDB().getSlidersThumbValues(),
						filteredPeriphs,selectablePeriphs, null, false);

			}
		});

		m_loadSearchButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				log.debug("Load Searches");


				
				// Loading only opens the popup of saved searches at the button; applying a chosen
				// search is left to the searches manager.
				ExampleSearchesSaveLoad.getSearchesManager().openPopupMenu(m_loadSearchButton);

			}
		});

	
		m_favoritesButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The "Favorites" key pairs this start/stop bracket in the same way as the "Reset"
				// key in resetFilters.
				String key = "Favorites";

				getDB().startFiltering(key);

				// By the time the action fires, the button's selected state has already toggled,
				// so that new state turns the favorites filter on or off.
				getDB().setFavoritesFilter(key,m_favoritesButton.isSelected());	

				getDB().stopFiltering(key);
			}
		});

		m_favoritesButton.update();


	}

	@Override
	protected void createBigFamilyButtons() {
		// Only the first family button goes into m_filterControlsList, so only it is registered as
		// a property-change listener in createListeners.
		m_stm32Button = new ExampleFilterBigFamilyButton("STM32",true);
		m_filterControlsList.add(m_stm32Button);

		m_stm8Button  = new ExampleFilterBigFamilyButton("STM8" ,false);
		// The second family button has no tooltip and is disabled, so this panel offers only the
		// first family to the user.
		m_stm8Button.setToolTipText(null);
		m_stm8Button.setEnabled(false);


		// make a group
		ButtonGroup group = new ButtonGroup();

		// The ButtonGroup makes the two family buttons mutually exclusive, so selecting one
		// deselects the other.
		group.add(m_stm32Button);
		group.add(m_stm8Button);
	}

	@Override
	protected void createFavoritesButton() {
		m_favoritesButton = new ExampleFilterFavoritesButton();
		m_filterControlsList.add(m_favoritesButton);

	}

	/**
	 * Adds the rows top to bottom: option buttons, the fixed-height name search, the meta-search
	 * panel, then one scroll pane that holds all task panes. It needs createControls to have run
	 * first, because it calls createTaskPane on the check lists.
	 */
	private void createSubPanels() {

		// Create options panel
		this.add(createButtonsPanel());

		this.add(createSearchNamePanel());  


		// Create search panel
		this.add(createMetaSearchPanel());


		// ---------------  Create scrollable task panes ---------------

		// Create TaskPane container
		JPanel scrollablePanel = new JPanel();
		// The vertical BoxLayout stacks the first pane container, the "Project" header, the second
		// container and the filler panels.
		scrollablePanel.setLayout(new BoxLayout(scrollablePanel, BoxLayout.Y_AXIS));

		JXTaskPaneContainer taskPaneCont;

		// SECTION 1
		taskPaneCont = new JXTaskPaneContainer();

		// The keyword pane is the only one built through the two-argument createTaskPane overload;
		// the others use the one-argument form.
		m_keywordTaskPane = m_keywordCheckList.createTaskPane("Keyword",false);
		taskPaneCont.add(m_keywordTaskPane);
		// Each top-level pane also goes into the inherited m_filtersPaneList, next to its
		// container.
		m_filtersPaneList.add(m_keywordTaskPane);

		m_vendorTaskPane = m_vendorCheckList.createTaskPane("Vendor");
		taskPaneCont.add(m_vendorTaskPane);
		m_filtersPaneList.add(m_vendorTaskPane);

		// The board pane comes before the MCU pane on screen, even though the fields declare MCU
		// first.
		m_boardTaskPane = createBoardTaskPane();
		taskPaneCont.add(m_boardTaskPane);
		m_filtersPaneList.add(m_boardTaskPane);

		m_mcuTaskPane = createMcuTaskPane();
		taskPaneCont.add(m_mcuTaskPane);
		m_filtersPaneList.add(m_mcuTaskPane);

		scrollablePanel.add(taskPaneCont);

		// MANAGE TEXT FOLLOWING /  LISTS _______________________________________________________
		// add label :
		JPanel projectPnl=new JPanel(new BorderLayout());

		JLabel jLabel=new JLabel("Project");
		projectPnl.add(jLabel,BorderLayout.WEST);

		JSeparator jSep=new JSeparator(JSeparator.HORIZONTAL);
		projectPnl.add(jSep,BorderLayout.SOUTH);



		// The header's maximum width is the first container's preferred width and its height is
		// capped at 50 scaled pixels, so BoxLayout cannot stretch it vertically.
		projectPnl.setMaximumSize(new Dimension(taskPaneCont.getPreferredSize().width,STGuiConst.resizeInt(50)));

		scrollablePanel.add(projectPnl);


		// add second list
		taskPaneCont = new JXTaskPaneContainer();

		// MxCompatibleOption
		taskPaneCont.add(m_MxCompatibleOption.createPanel());

		// mode 2: device configuration tool
		if(McuFinderGlobals.getMode()!=2){

			JXTaskPane toolchainTaskPane = m_toolchainCheckList.createTaskPane("Toolchain / IDE");
			taskPaneCont.add(toolchainTaskPane);
			m_filtersPaneList.add(toolchainTaskPane);
		}

		JXTaskPane projectTypeTaskPane = m_projectTypeCheckList.createTaskPane("Project Type");
		taskPaneCont.add(projectTypeTaskPane);
		m_filtersPaneList.add(projectTypeTaskPane);

		JXTaskPane libraryTypeTaskPane = m_libraryTypeCheckList.createTaskPane("Based on Driver");
		taskPaneCont.add(libraryTypeTaskPane);
		m_filtersPaneList.add(libraryTypeTaskPane);

		// Building each of these three panes also creates and fills its peripheral table, so the
		// tables exist only after this point.
		m_middlewareTaskPane = createMiddlewareTaskPane();
		m_filtersPaneList.add(m_middlewareTaskPane);
		taskPaneCont.add(m_middlewareTaskPane);

		m_mcuPeriphTaskPane = createMcuPeriphTaskPane();
		m_filtersPaneList.add(m_mcuPeriphTaskPane);
		taskPaneCont.add(m_mcuPeriphTaskPane);

		m_boardPeriphTaskPane = createBoardPeriphTaskPane();
		m_filtersPaneList.add(m_boardPeriphTaskPane);
		taskPaneCont.add(m_boardPeriphTaskPane);

		scrollablePanel.add(taskPaneCont);

		// Add 3 empty panels
		scrollablePanel.add(new JPanel());
		scrollablePanel.add(new JPanel());
		scrollablePanel.add(new JPanel());

		m_filterScrollPane = new STScrollPane(scrollablePanel);
		// With horizontal scrolling turned off, content wider than the viewport is clipped instead
		// of scrolled.
		m_filterScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		// SIMPLE_SCROLL_MODE makes the viewport repaint its whole view on each scroll rather than
		// copying pixels.
		m_filterScrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

		this.add(m_filterScrollPane);
	}
	
	private JPanel createSearchNamePanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx=1;

		c.insets = new Insets(STGuiConst.resizeInt(10),STGuiConst.resizeInt(10),STGuiConst.resizeInt(10),STGuiConst.resizeInt(10));
		
		// The name combo is seeded with the names of the examples that pass the current filters
		// when the panel is built.
		m_searchPNPanel=new ExampleSearchNamePanel("Name",getDB().getFilteredName(getDB().getFilteredExamples()));
		
		// The combo, not the panel, goes into m_filterControlsList, so the combo is what gets the
		// property listener and the "search" command target.
		m_filterControlsList.add(m_searchPNPanel.getAutoCompleteCB());

		panel.add(m_searchPNPanel,c);

		
		// Preferred, minimum and maximum size are all the same, which fixes the row at
		// FILTERPANEL_WIDTH by 50 scaled pixels.
		Dimension dim = new Dimension(FILTERPANEL_WIDTH,STGuiConst.resizeInt(50));
		panel.setPreferredSize(dim);
		panel.setMinimumSize(dim);
		panel.setMaximumSize(dim);

		return panel;
	}
	
	/***
	 * return task pane for search by MCU name and MCU series
	 * @return
	 */
	private JXTaskPane createMcuTaskPane() {

		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("MCU / MPU");
		pane.setCollapsed(false);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx=1;
		c.insets = new Insets(STGuiConst.resizeInt(10),STGuiConst.resizeInt(10),STGuiConst.resizeInt(10),STGuiConst.resizeInt(10));

		JPanel mcuNamePanel = new JPanel(new GridBagLayout());

		// Same pattern as the name search: the MCU-name combo is seeded from the filtered examples
		// and registered as a filter control.
		m_searchMcuNamePanel=new ExampleSearchMcuNamePanel("Name",getDB().getFilteredMcuName(getDB().getFilteredExamples()));
		m_filterControlsList.add(m_searchMcuNamePanel.getAutoCompleteCB());

		mcuNamePanel.add(m_searchMcuNamePanel,c);

		pane.add(mcuNamePanel);
		// The series list is nested inside this pane instead of standing alone, so
		// isMcuChoiceFiltered combines it with the MCU-name text.
		pane.add(m_mcuSeriesCheckList.createTaskPane("Series"));

		return pane;
	}

	/***
	 * return task pane for search by board name and board type
	 * @return
	 */
	private JXTaskPane createBoardTaskPane() {

		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("Board");
		pane.setCollapsed(false);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx=1;
		c.insets = new Insets(STGuiConst.resizeInt(10),STGuiConst.resizeInt(10),STGuiConst.resizeInt(10),STGuiConst.resizeInt(10));

		JPanel boardNamePanel = new JPanel(new GridBagLayout());

		m_searchBoardNamePanel=new ExampleSearchBoardNamePanel("Name",getDB().getFilteredBoardName(getDB().getFilteredExamples()));
		m_filterControlsList.add(m_searchBoardNamePanel.getAutoCompleteCB());

		boardNamePanel.add(m_searchBoardNamePanel,c);

		pane.add(boardNamePanel);
		pane.add(m_boardTypeCheckList.createTaskPane("Type"));

		return pane;
	}
	
	
	private JXTaskPane createMcuPeriphTaskPane() {

		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("MCU/MPU Library");
		pane.setCollapsed(false);

		// Assigns the inherited m_periphTable; getListOfAvailablePeripherals and isPeriphFiltered
		// depend on it, so they cannot run before this pane is built.
		m_periphTable = new ExampleMcuPeriphSelectorTable(this,m_mainFrame);
		m_filterControlsList.add(m_periphTable);

		// The table is filled before it is sized, because the dimension below reads the table's
		// preferred height after filling.
		fillPeripheralsTable();

		m_periphPanel = new JPanel();

		// set table size
		Dimension dim = new Dimension(FILTERPANEL_WIDTH-40,m_periphTable.getPreferredSize().height);
		// The width is FILTERPANEL_WIDTH minus 40 and the height is the filled table's preferred
		// height. With equal preferred, minimum and maximum sizes, later filtering cannot resize
		// the table.
		m_periphTable.setPreferredSize(dim);
		m_periphTable.setMinimumSize(dim);
		m_periphTable.setMaximumSize(dim);


		// add component to panel
		m_periphPanel.add(m_periphTable);

		pane.add(m_periphPanel);

		return pane;
	}

	private JXTaskPane createBoardPeriphTaskPane() {

		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("Board Support Package Library");
		pane.setCollapsed(false);

		// The board table is created, registered and sized the same way as the MCU table, but it
		// is held in its own field.
		m_boardPeriphTable = new ExampleBoardPeriphSelectorTable(this,m_mainFrame);
		m_filterControlsList.add(m_boardPeriphTable);

		fillBoardPeripheralsTable();

		JPanel panel = new JPanel();

		// set table size
		Dimension dim = new Dimension(FILTERPANEL_WIDTH-40,m_boardPeriphTable.getPreferredSize().height);
		m_boardPeriphTable.setPreferredSize(dim);
		m_boardPeriphTable.setMinimumSize(dim);
		m_boardPeriphTable.setMaximumSize(dim);

		// add component to panel
		panel.add(m_boardPeriphTable);

		pane.add(panel);

		return pane;
	}

	private JXTaskPane createMiddlewareTaskPane() {

		JXTaskPane pane = new JXTaskPane();

		pane.setTitle("Middleware");
		pane.setCollapsed(false);

		// The middleware table follows the same create, register, fill and size order.
		m_mwPeriphTable = new ExampleMiddlewareSelectorTable(this,m_mainFrame);
		m_filterControlsList.add(m_mwPeriphTable);

		fillMiddlewarePeripheralsTable();

		JPanel panel = new JPanel();

		// set table size
		Dimension dim = new Dimension(FILTERPANEL_WIDTH-40,m_mwPeriphTable.getPreferredSize().height);
		m_mwPeriphTable.setPreferredSize(dim);
		m_mwPeriphTable.setMinimumSize(dim);
		m_mwPeriphTable.setMaximumSize(dim);

		// add component to panel
		panel.add(m_mwPeriphTable);

		pane.add(panel);

		return pane;
	}

	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() {

		// Delegates to the MCU library table, so it needs createMcuPeriphTaskPane to have run.
		return m_periphTable.getListOfAvailablePeripherals();
	}

	/**
	 * Takes the table's own list of available peripherals and adds it back into the same table.
	 */
	protected void fillBoardPeripheralsTable() {

		// Prepare matching periph lists
		List<PeriphInfo> listOfAllPeriphInfo = getListOfAvailableBoardPeripherals();
		
		// fill table with default list
		m_boardPeriphTable.addPeripherals(listOfAllPeriphInfo);

		// the length of the periph table is determined by max number of available periph
		// so that the table size is fixed for every selection
		m_boardPeriphTable.updateMaxOccur(listOfAllPeriphInfo);
	}

	public List<PeriphInfo> getListOfAvailableBoardPeripherals() {

		return m_boardPeriphTable.getListOfAvailablePeripherals();
	}

	/**
	 * The middleware table is filled the same way as the board table, from its own available list.
	 */
	protected void fillMiddlewarePeripheralsTable() {

		// Prepare matching periph lists
		List<PeriphInfo> listOfAllPeriphInfo = getListOfAvailableMiddlewarePeripherals();
		
		// fill table with default list
		m_mwPeriphTable.addPeripherals(listOfAllPeriphInfo);

		// the length of the periph table is determined by max number of available periph
		// so that the table size is fixed for every selection
		m_mwPeriphTable.updateMaxOccur(listOfAllPeriphInfo);
	}

	public List<PeriphInfo> getListOfAvailableMiddlewarePeripherals() {

		return m_mwPeriphTable.getListOfAvailablePeripherals();
	}

	@Override
	protected void createListeners()
	{
		// Every entry of m_filterControlsList must implement PropertyChangeListener, or this cast
		// throws ClassCastException while the listeners are registered.
		for (JComponent comp : m_filterControlsList)
			DbExamples.addPropertyChangeListener((PropertyChangeListener)comp);
	}

	@Override
	protected void removeListeners()
	{
		// This removes exactly the components that createListeners added, so the list must not
		// change between the two calls.
		for (JComponent comp : m_filterControlsList)
			DbExamples.removePropertyChangeListener((PropertyChangeListener)comp);
	}

	@Override
	public void cleanUp() {

		// The superclass cleanup runs first, then the favorites list from the manager is saved.
		super.cleanUp();

		getDB().saveFavorites(getDB().getFavoritesList(null));
	}

	@Override
	protected void setCommandLines() {
		// All commands share the "exampleselector" prefix. The integer argument is 0 or 1,
		// matching the number of placeholder arguments in each usage string.
		String mainCmd = "exampleselector";

		CommandLineManager.addCommand(mainCmd+" reset", mainCmd+" reset", 0, new CommandLineListener()
		{
			public boolean onCommandEntered(String[] args)
			{
				resetFilters();
				return true;
			}
		});


		CommandLineManager.addCommand(mainCmd+" search", mainCmd+" search <name>", 1, new CommandLineListener()
		{
			public boolean onCommandEntered(String[] args)
			{
				ExampleAutoCompleteCombo searchCombo = m_searchPNPanel.getAutoCompleteCB();
				// The search commands only write the text into the combo's editor and always
				// report success, even when no example matches the text.
				searchCombo.getEditor().setItem(args[0]);
				return true;
			}
		});

		CommandLineManager.addCommand(mainCmd+" mcusearch", mainCmd+" mcusearch <mcuname>", 1, new CommandLineListener()
		{
			public boolean onCommandEntered(String[] args)
			{
				ExampleAutoCompleteComboMcuName searchCombo = m_searchMcuNamePanel.getAutoCompleteCB();
				searchCombo.getEditor().setItem(args[0]);
				return true;
			}
		});

		CommandLineManager.addCommand(mainCmd+" boardsearch", mainCmd+" boardsearch <boardname>", 1, new CommandLineListener()
		{
			public boolean onCommandEntered(String[] args)
			{
				ExampleAutoCompleteComboBoardName searchCombo = m_searchBoardNamePanel.getAutoCompleteCB();
				searchCombo.getEditor().setItem(args[0]);
				return true;
			}
		});

		// Every check list in the control list gets set, unset, get and list commands under its
		// lower-cased name. For example, a list named "McuSeries" gives "exampleselector set
		// mcuseries <value1[;value2...]>".
		for (JComponent comp : m_filterControlsList)
		{
			if (comp instanceof ExampleFilterCheckList)
			{
				final ExampleFilterCheckList checkList = (ExampleFilterCheckList)comp;
				String name = checkList.getName().toLowerCase();

				CommandLineManager.addCommand(mainCmd+" set "+name, mainCmd+" set "+name+" <value1[;value2...]>", 1, new CommandLineListener()
				{
					public boolean onCommandEntered(String[] args)
					{
						// Success or failure comes from the check list itself, for example when a
						// value is not in the list.
						return checkList.setValue(true, args[0]);
					}
				});

				CommandLineManager.addCommand(mainCmd+" unset "+name, mainCmd+" unset "+name+" <value1[;value2...]>", 1, new CommandLineListener()
				{
					public boolean onCommandEntered(String[] args)
					{
						return checkList.setValue(false, args[0]);
					}
				});

				CommandLineManager.addCommand(mainCmd+" get "+name, mainCmd+" get "+name, 0, new CommandLineListener()
				{
					public boolean onCommandEntered(String[] args)
					{
						return checkList.getValues();
					}
				});

				CommandLineManager.addCommand(mainCmd+" list "+name, mainCmd+" list "+name, 0, new CommandLineListener()
				{
					public boolean onCommandEntered(String[] args)
					{
						return checkList.listValues();
					}
				});
			}

			// Options take no value: "set" and "unset" switch the option on or off, and "get"
			// reports its state.
			if (comp instanceof ExampleFilterOption)
			{
				final ExampleFilterOption option = (ExampleFilterOption)comp;
				String name = option.getName().toLowerCase();

				CommandLineManager.addCommand(mainCmd+" set "+name, mainCmd+" set "+name, 0, new CommandLineListener()
				{
					public boolean onCommandEntered(String[] args)
					{
						return option.setValue(true);
					}
				});

				CommandLineManager.addCommand(mainCmd+" unset "+name, mainCmd+" unset "+name, 0, new CommandLineListener()
				{
					public boolean onCommandEntered(String[] args)
					{
						return option.setValue(false);
					}
				});

				CommandLineManager.addCommand(mainCmd+" get "+name, mainCmd+" get "+name, 0, new CommandLineListener()
				{
					public boolean onCommandEntered(String[] args)
					{
						return option.getValue();
					}
				});
			}
		}
	}

	//---- Controls ---------------------------------------

	private void createControls()
	{
		// Keyword
		m_keywordCheckList = new ExampleFilterCheckList("Keyword")
		{
			@Override
			public List<String> getFilteredItems()
			{
				// getFilteredItems draws on the examples that pass the current filters, while
				// getSelectableItems draws on whatever list the caller passes in.
				return getDB().getFilteredKeyword(getDB().getFilteredExamples());
			}

			@Override
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples)
			{
				return getDB().getFilteredKeyword(selectableExamples);
			}
		};
		// Only the keyword and toolchain lists enable the operator choice; the other lists work
		// without one.
		m_keywordCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_keywordCheckList);

		// Vendor
		m_vendorCheckList = new ExampleFilterCheckList("Vendor")
		{
			@Override
			public List<String> getFilteredItems()
			{
				return getDB().getFilteredVendor(getDB().getFilteredExamples());
			}

			@Override
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples)
			{
				return getDB().getFilteredVendor(selectableExamples);
			}
		};
		m_filterControlsList.add(m_vendorCheckList);

		// Project Type
		m_projectTypeCheckList = new ExampleFilterCheckList("ProjectType")
		{
			@Override
			public List<String> getFilteredItems()
			{
				return getDB().getFilteredProjectType(getDB().getFilteredExamples());
			}

			@Override
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples)
			{
				return getDB().getFilteredProjectType(selectableExamples);
			}
		};
		m_filterControlsList.add(m_projectTypeCheckList);

		// Library Type
		m_libraryTypeCheckList = new ExampleFilterCheckList("LibraryType")
		{
			@Override
			public List<String> getFilteredItems()
			{
				return getDB().getFilteredLibraryType(getDB().getFilteredExamples());
			}

			@Override
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples)
			{
				return getDB().getFilteredLibraryType(selectableExamples);
			}
		};
		m_filterControlsList.add(m_libraryTypeCheckList);

		// Mx Compatible
		m_MxCompatibleOption = new ExampleFilterOption(
				"MxCompatible",McuFinderGlobals.getMode()!=2?"STM32CubeMX Compatible" : "Device Configuration Tool capable")
		{
			@Override
			public List<Boolean> getFilteredValues()
			{
				return getDB().getFilteredMxCompatible(getDB().getFilteredExamples());
			}

			@Override
			public boolean isSelectable(List<ExampleInfo> selectableExamples)
			{
				// The option is selectable only if at least one of the given examples reports
				// TRUE; a list holding only FALSE values disables it.
				return getDB().getFilteredMxCompatible(selectableExamples).contains(Boolean.TRUE);
			}
		};
		// Availability is computed once, from the examples filtered at build time, and sets the
		// option's enabled state and tooltip.
		boolean isMxCompatibleAvailable = m_MxCompatibleOption.isSelectable(getDB().getFilteredExamples());
		m_MxCompatibleOption.setEnabled(isMxCompatibleAvailable);
		if (isMxCompatibleAvailable)
		{
			String compatibleWith = McuFinderGlobals.getTargetApplicationName();
			// In mode 0, and only when the current version is not "NA", the target name is
			// prefixed. For example, a target name T becomes "installed version of T" in the
			// tooltip.
			if ((McuFinderGlobals.getMode() == 0)
					&& !ExampleInfo.getCurrentMxVersion().equals("NA"))	compatibleWith = "installed version of " + compatibleWith;

			String tooltipText="When enabled, show only examples having a ";

			// Mode 2 uses the capability wording; every other mode names the compatible target.
			m_MxCompatibleOption.setToolTipText(McuFinderGlobals.getMode()!=2 ? 
					tooltipText+"configuration project file compatible with " + compatibleWith
					: tooltipText+"device configuration tool capability" );
				
		} else
		{
			m_MxCompatibleOption.setToolTipText("Not available");
		}
		m_filterControlsList.add(m_MxCompatibleOption);

		
		// Toolchain
		m_toolchainCheckList = new ExampleFilterCheckList("Toolchain")
		{
			@Override
			public List<String> getFilteredItems()
			{
				return getDB().getFilteredToolchain(getDB().getFilteredExamples());
			}

			@Override
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples)
			{
				return getDB().getFilteredToolchain(selectableExamples);
			}
		};
		m_toolchainCheckList.setOperatorChoiceEnabled(true);
		m_filterControlsList.add(m_toolchainCheckList);

		// MCU Series
		m_mcuSeriesCheckList = new ExampleFilterCheckList("McuSeries")
		{
			@Override
			public List<String> getFilteredItems()
			{
				return getDB().getFilteredMcuSeries(getDB().getFilteredExamples());
			}

			@Override
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples)
			{
				return getDB().getFilteredMcuSeries(selectableExamples);
			}
		};
		m_filterControlsList.add(m_mcuSeriesCheckList);
		// Only the series list is added to m_filterCtxDocList, so it is the only check list
		// registered there for context documentation.
		m_filterCtxDocList.add(m_mcuSeriesCheckList);
		
		// Board Type
		m_boardTypeCheckList = new ExampleFilterCheckList("BoardType")
		{
			@Override
			public List<String> getFilteredItems()
			{
				return getDB().getFilteredBoardType(getDB().getFilteredExamples());
			}

			@Override
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples)
			{
				return getDB().getFilteredBoardType(selectableExamples);
			}
		};
		
		m_filterControlsList.add(m_boardTypeCheckList);

		// Reset Button
		m_resetButton.addActionListener(new ActionListener()
		{
			// The reset button takes the same path as the "exampleselector reset" command.
			public void actionPerformed(ActionEvent e)
			{
				resetFilters();
			}
		});
	}

	@Override
	public boolean isFiltered() {

		// Active if any section has a filter: the name text, the project options, keyword, vendor,
		// the MCU and board choices, or any peripheral table. Neither the favorites filter nor the
		// big family counts here.
		return(
				isPNSearchFiltered() || isProjectFiltered() ||isKeywordFiltered() ||isVendorFiltered()
				|| isMcuChoiceFiltered() ||isBoardChoiceFiltered() || isPeriphFiltered());
	}

	private boolean isPNSearchFiltered() {

		// The editor item is read as a String, and only an empty string counts as not filtered.
		String userText=(String)m_searchPNPanel.getAutoCompleteCB().getEditor().getItem();

		return(!userText.isEmpty());
	}

	private boolean isKeywordFiltered() {
		return(m_keywordCheckList.isFiltered());

	}

	private boolean isVendorFiltered() {
		return(m_vendorCheckList.isFiltered());
	}

	private boolean isMcuNameSearchFiltered() {

		String userText=(String)m_searchMcuNamePanel.getAutoCompleteCB().getEditor().getItem();

		return(!userText.isEmpty());
	}

	private boolean isBoardNameSearchFiltered() {

		String userText=(String)m_searchBoardNamePanel.getAutoCompleteCB().getEditor().getItem();

		return(!userText.isEmpty());
	}

	private boolean isMcuChoiceFiltered() {
		// The MCU section counts as filtered when either its name text or its series list is set;
		// the board section below works the same way with board type.
		return(
				isMcuNameSearchFiltered() || m_mcuSeriesCheckList.isFiltered());
	}

	private boolean isBoardChoiceFiltered() {
		return(isBoardNameSearchFiltered() || m_boardTypeCheckList.isFiltered());

	}

	private boolean isProjectFiltered() {
		// The compatibility option counts as a project filter whenever it is selected.
		return(m_projectTypeCheckList.isFiltered() || m_libraryTypeCheckList.isFiltered()
				|| m_toolchainCheckList.isFiltered() || m_MxCompatibleOption.isSelected());
	}

	private boolean isPeriphFiltered() {
		return m_periphTable.isFiltered() || m_boardPeriphTable.isFiltered() || m_mwPeriphTable.isFiltered();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Each pane title turns bold while its section is filtered and regular otherwise. The
		// three peripheral panes are checked table by table, not through isPeriphFiltered.
		m_keywordTaskPane  .setFont((isKeywordFiltered()  ?STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR()));
		m_vendorTaskPane   .setFont((isVendorFiltered()   ?STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR()));

		m_mcuTaskPane      .setFont((isMcuChoiceFiltered()      ?STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR()));
		m_boardTaskPane      .setFont((isBoardChoiceFiltered()      ?STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR()));


		m_mcuPeriphTaskPane     .setFont((m_periphTable.isFiltered()     ?STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR()));
		m_boardPeriphTaskPane .setFont((m_boardPeriphTable.isFiltered()     ?STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR()));
		m_middlewareTaskPane    .setFont((m_mwPeriphTable.isFiltered()     ?STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR()));
	}

	@Override
	public String getCtxTitle(JComponent c) {

		String strID = "";

		// A title is produced only for JList components; every other component gets an empty
		// string.
		if (c instanceof JList)
		{			
			Object selection = PanelToolTipUI.getSelection(c);
			// When getSelection returns the component itself, the title stays empty; otherwise it
			// is the selected item's text.
			if (selection != c) {

				strID = selection.toString();
			}
			log.debug("getCtxTitle()"+strID);
		}
		return strID;
	}

	@Override
	public String getCtxShortDesc(JComponent c) {
		return null;
	}

	@Override
	public String getCtxExtDesc(JComponent c) {
		return null;
	}

	@Override
	public String getCtxMcuName(JComponent c) {

		// get selected example
		String ctxDocMcuName = "";

		// Gives an empty string when no example is selected or the selected one has no MCU name,
		// so callers never receive null.
		ExampleInfo ctxdocExample = getMultiScanPanel().getSelectedExample();
		if ( ctxdocExample!=null && ctxdocExample.getMcuName()!=null)
			ctxDocMcuName = ctxdocExample.getMcuName() ;

		return ctxDocMcuName;

	}

	@Override
	public String getCtxMcuFamily(JComponent c) {

		// get selected example
		String ctxDocMcuFamily = "";

		ExampleInfo ctxdocExample = getMultiScanPanel().getSelectedExample();
		// The MCU series of the selected example is returned as the family, with the same
		// empty-string fallback.
		if ( ctxdocExample!=null && ctxdocExample.getMcuSeries()!=null) 
			ctxDocMcuFamily = ctxdocExample.getMcuSeries();

		return ctxDocMcuFamily;

	}

	@Override
	public Boolean doesMcuHasIp(JComponent c, String ip) {
		// Always answers true, whatever the component or IP name.
		return true;
	}

	@Override
	public String getCtxDiagnostic(JComponent c) {
		return "";
	}

	@Override
	public TreeMap<String, TechDoc> getCtxDoc(JComponent c) {
		// Each call returns a new empty map, so no technical documents are offered from this
		// panel.
		return new TreeMap<String, TechDoc>();
	}

	@Override
	public String getCtxObjectName(JComponent c) {
		
		return null;
	}


}
