package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.crossselector.core.CrossSelectorPresenter;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.TitlePanel;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMxRunAction;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardResultTable;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMxRunAction;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuResultTable;
import com.st.microxplorer.mcufinder.util.DataAnalytics;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel used to select a combination of MCU and Board
 *
 * Now we have 4 tabs:
 *   One dedicated to MCU Selector
 *   One dedicated to Board Selector
 *   One dedicated to Example Selector
 *   One dedicated to Cross Selector
 */
public class MultiSelectorPanel extends JPanel implements PropertyChangeListener {
    /**
     * Logger for the Panel class
     */
    static final Logger log = LogManager.getLogger(MultiSelectorPanel.class.getName());

    /**
     * Main frame of your application
     */
    private final Frame m_clMainFrame;

    /**
     * Container of MultiScanPanel
     * If the MultiScanPanel is inside a JDialog, m_clContainer will be the window
     * that display the MultiScanPanel
     * If the MultiScanPanel is in full screen then m_clContainer is mainFrame
     */
    private final Window m_clContainer;

    /**
     * Tab panel containing the MultiScanPanel for MCU selection, Board selection
     * and Example selection
     */
    private JTabbedPane m_clTabPanel;

    /**
     * Selector panel dedicated for MCU
     */
    private McuMultiScanPanel m_clMcuMultiScan;

    /**
     * Selector panel dedicated for Board
     */
    private BoardMultiScanPanel m_clBoardMultiScan;

    /**
     * Selector panel dedicated for Cross
     */
    private CrossSelectorPresenter m_clCrossSelector;

    /**
     * Selector panel dedicated for examples
     */
    private ExampleMultiScanPanel m_clExampleMultiScan;

    /**
     * Index of the tab for MCU Selector
     */
    public static final int TabIndex_McuSelectorCte = 0;

    /**
     * Index of the tab for Board Selector
     */
    public static final int TabIndex_BoardSelectorCte = 1;

    /**
     * Index of the tab for Example Selector
     */
    public static final int TabIndex_ExampleSelectorCte = 2;

    /**
     * Index of the tab for Cross Selector
     */
    public static final int TabIndex_CrossSelectorCte = 3;

    /**
     * Name of the tab for MCU Selector
     */
    public static final String TabName_McuSelectorCte = "MCU/MPU Selector";

    /**
     * Name of the tab for Board Selector
     */
    public static final String TabName_BoardSelectorCte = "Board Selector";

    /**
     * Name of the tab for Cross Selector
     */
    public static final String TabName_CrossSelectorCte = "Cross Selector";

    /**
     * Name of the tab for Example Selector
     */
    public static final String TabName_ExampleSelectorCte = "Example Selector";

    /**
     * Used for the navigation from example selector to MCU selector
     */
    private String mcuLinkName = "";
    
    /**
     * Used for the navigation from example selector to Board selector
     */
    private String boardLinkName = "";

    /**
     * Standard constructor of the class
     * @param mainFrame : parent frame
     * @param container : container of MultiScanPanel. If the MultiScanPanel is inside a JDialog,
     *                    container will be the window that display the MultiScanPanel
     *                    If the MultiScanPanel is in full screen then container is mainFrame
     */
    public MultiSelectorPanel(final Frame mainFrame,final Window container) {
        /* Save parameters */
        m_clMainFrame = mainFrame;
        m_clContainer = container;

        // The tab pane must exist before createListeners() runs, because that method registers the
        // tab change listener on m_clTabPanel. At this point all scan panels are still null, so
        // the per-selector listener methods return without registering anything.
        defineWindowsFields();

        /* Setup listeners */
        createListeners();
    }


    /**
     * To cleanup the class, this function must be called when this class is
     * not used anymore
     */
    public void cleanUp() {
        // The wait cursor is not shown when McuFinderGlobals.getMode() is 2. The same check guards
        // restoring the default cursor.
        if (McuFinderGlobals.getMode() != 2)
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Reads the selected tab before listeners are removed and panels are cleaned up.
        DataAnalytics.trackExitFromSelector(getSelectedTabIndex());
        /* Remove listeners */
        removeListeners();

        /* Cleanup panels */
        if (m_clMcuMultiScan != null) {
            // Each panel is cleaned only if its tab was ever opened.
            m_clMcuMultiScan.cleanUp();
        }
        if (m_clBoardMultiScan != null) {
            m_clBoardMultiScan.cleanUp();
        }
        if (m_clExampleMultiScan != null) {
            m_clExampleMultiScan.cleanUp();
        }
        // The cross presenter exists only after its tab was selected at least once.
        if (m_clCrossSelector != null) {
            m_clCrossSelector.cleanUp();
        }

        /* Clear Database examples */
        boolean dbBoardsUnload = false;
        // Only the examples database is unloaded here; the MCU and board databases stay loaded.
        DbExamples.unLoad();

        /* Call the garbage collector */
        log.debug("Start garbage collector");
        // Runs between the wait cursor and the default cursor so the pause is shown to the user.
        System.gc(); 
        log.debug("End garbage collector");

        if (McuFinderGlobals.getMode() != 2)
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Return the McuMultiScan panel
     *
     * @return McuMultiScan panel
     */
    public McuMultiScanPanel getMcuMultiScanPanel() {
        return m_clMcuMultiScan;
    }

    /**
     * Return the Board MultiScan panel
     *
     * @return Board MultiScan panel
     */
    public BoardMultiScanPanel getBoardMultiScanPanel() {
        return m_clBoardMultiScan;
    }

    /**
     * Return the ExampleMultiScan panel
     *
     * @return ExampleMultiScan panel
     */
    public ExampleMultiScanPanel getExampleMultiScanPanel() {
        return m_clExampleMultiScan;
    }

    /**
     * Create all GUI fields
     */
    private void defineWindowsFields() {
        setLayout(new BorderLayout());
        // The top inset is 0 while the other sides get a scaled inset of 10.
        setBorder(BorderFactory.createEmptyBorder(
                    0,
                    STGuiConst.resizeInt(10.0),
                    STGuiConst.resizeInt(10.0),
                    STGuiConst.resizeInt(10.0)
                    )
                );

        /* Create the container panel for the JTabbedPane */
        JPanel panelBorder = new JPanel(new BorderLayout());

        /* Create the tabbed pane */
        m_clTabPanel = new JTabbedPane();
        panelBorder.add(m_clTabPanel, BorderLayout.CENTER);

        /* Add panel in the tab pane */
        m_clTabPanel.addTab(TabName_McuSelectorCte, m_clMcuMultiScan);
        m_clTabPanel.addTab(TabName_BoardSelectorCte, m_clBoardMultiScan);
        m_clTabPanel.addTab(TabName_ExampleSelectorCte, m_clExampleMultiScan);
        // Each tab starts with a null component and is filled lazily by the matching
        // create...Panel method. The tab order here must match the TabIndex_*Cte constants,
        // because setComponentAt and the switch statements address tabs by those indexes.
        m_clTabPanel.addTab(TabName_CrossSelectorCte, null);

        add(panelBorder, BorderLayout.CENTER);

        // The title panel is added only in mode 0.
        if (McuFinderGlobals.getMode() == 0) {
            TitlePanel titlePanel = new TitlePanel();
            add(titlePanel, BorderLayout.NORTH);
        }
    }
    
    /**
     * Create MCU tab
     */
    private void createMcuSelectorPanel() {
    	/* Create the content */
        if (m_clMcuMultiScan == null) {
        	/* Show waiting cursor */
        	m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        	// create panel
        	m_clMcuMultiScan = new McuMultiScanPanel(m_clMainFrame,m_clContainer);
        	// Replaces the null placeholder inserted in defineWindowsFields. Listeners are
        	// registered only after this point, because createListeners skipped this panel while
        	// it was still null.
        	m_clTabPanel.setComponentAt(TabIndex_McuSelectorCte, m_clMcuMultiScan);
        	// Must run after the field is assigned, because createMcuSelectorListeners returns
        	// early while m_clMcuMultiScan is null.
        	createMcuSelectorListeners();
        	// make sure the boards database manager is available
        	DbBoards.getDbManager();
            
        	/* Stop displaying waiting cursor */
        	m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Create Board tab
     */
    private void createBoardSelectorPanel() {
    	/* Create the content */
        if (m_clBoardMultiScan == null) {
        	/* Show waiting cursor */
        	m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	// create panel
        	m_clBoardMultiScan = new BoardMultiScanPanel(m_clMainFrame,m_clContainer);
        	// Replaces the null placeholder for the board tab. The listeners that follow need
        	// m_clBoardMultiScan to be non-null.
        	m_clTabPanel.setComponentAt(TabIndex_BoardSelectorCte, m_clBoardMultiScan);
        	createBoardSelectorListeners();
        	/* Stop displaying waiting cursor */
        	m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Create Example tab
     */
    private void createExampleSelectorPanel() {
    	/* Create the content */
        if (m_clExampleMultiScan == null) {
        	/* Show waiting cursor */
        	m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	// create panel
        	m_clExampleMultiScan = new ExampleMultiScanPanel(m_clMainFrame,m_clContainer);
        	// Replaces the null placeholder for the example tab. The listeners that follow need
        	// m_clExampleMultiScan to be non-null.
        	m_clTabPanel.setComponentAt(TabIndex_ExampleSelectorCte, m_clExampleMultiScan);
        	createExampleSelectorListeners();
        	/* Stop displaying waiting cursor */
        	m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Create Cross tab
     */
    private void createCrossSelectorPanel() {
        /* Create a multi scan cross panel when a switch to the Cross tab occurs */
        /* Object is kept in memory when tab is switch again */
        if (m_clCrossSelector == null) {
            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            JPanel panelCrossSelector = new JPanel(new BorderLayout());
            // The presenter receives this panel as an argument along with its own content panel.
            // The presenter is created only once and kept when the user switches tabs.
            m_clCrossSelector = CrossSelectorPresenter.getInstance(
                    panelCrossSelector,
                    this,
                    m_clMainFrame
            );
            
            m_clTabPanel.setComponentAt(TabIndex_CrossSelectorCte, panelCrossSelector);
            // Runs after the content panel is placed in the tab, so initialisation works on a
            // component that is already in the tab pane.
            m_clCrossSelector.ensureInitIsDone();
            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Create all listeners
     */
    private void createListeners() {
        /* Add listeners on MCU selector */
        createMcuSelectorListeners();
        
        /* Add listeners on Board selector */
        createBoardSelectorListeners();

        /* Add listeners on Example selector */
        createExampleSelectorListeners();
        
        /* Add listener on tab pane */
        m_clTabPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
            	log.debug("selected tab index="+m_clTabPanel.getSelectedIndex());
            	// Builds a selector's content the first time its tab is selected. The create
            	// methods are guarded by a null check, so selecting the same tab again keeps the
            	// existing panel.
            	switch (m_clTabPanel.getSelectedIndex()) {
            	case TabIndex_McuSelectorCte:
            		createMcuSelectorPanel();
            		break;
            	case TabIndex_BoardSelectorCte:
            		createBoardSelectorPanel();
            		break;
            	case TabIndex_ExampleSelectorCte:
            		createExampleSelectorPanel();
            		break;
            	case TabIndex_CrossSelectorCte:
            		createCrossSelectorPanel();
            		break;
            	default:
            		break;
            	}
            }
        });
    }
    
    /**
     * Add all listeners to MCU Selector panel
     */
    private void createMcuSelectorListeners()
    {
    	// The MCU panel does not exist until its tab is first shown.
    	if (m_clMcuMultiScan == null)
    		return;
    	
        /* Listen for the link to the CubeMX run */
        m_clMcuMultiScan.getResultTable().addPropertyChangeListener(this);
        /* Listen for the link to the detail page */
        m_clMcuMultiScan.getDetailPanel().addPropertyChangeListener(this);
        /* Listen for the Mcu Db loading */
        DbMcus.addPropertyChangeListener(this);
        /* Listen for the link to MX or start project run */
        for (FinderAction action : m_clMcuMultiScan.getDetailPanel().getActions())
            if (action.getValue("Name").equals("STM32CubeMX") ||
                action.getValue("Name").equals("Start Project")) {
                // Only the first action named "STM32CubeMX" or "Start Project" gets this listener.
                // The matching remove loop also stops at the first match, so the two stay
                // symmetric.
                action.addPropertyChangeListener(this);
                break;
            }
    }
    
    /**
     * Add all listeners to Board selector panel
     */
    private void createBoardSelectorListeners()
    {
    	// The board panel does not exist until its tab is first shown.
    	if (m_clBoardMultiScan == null)
    		return;

        /* listen for the link to the CubeMX run */
        m_clBoardMultiScan.getResultTable().addPropertyChangeListener(this);
        /* listen for the link to the detail page */
        m_clBoardMultiScan.getDetailPanel().addPropertyChangeListener(this);
        /* Listen for the Board Db loading */
        DbBoards.addPropertyChangeListener(this);
        /* Listen for the link to MX or start project run */
        for (FinderAction action : m_clBoardMultiScan.getDetailPanel().getActions())
            if (action.getValue("Name").equals("STM32CubeMX") ||
                action.getValue("Name").equals("Start Project")) {
                // Only the first matching action is registered, mirroring
                // removeBoardSelectorListeners.
                action.addPropertyChangeListener(this);
                break;
            }
        
    }

    /**
     * Add all listeners to Example selector panel
     */
    private void createExampleSelectorListeners() {

    	// The example panel does not exist until its tab is first shown.
    	if (m_clExampleMultiScan == null)
    		return;

        /* listen for the link to the CubeMX run */
        m_clExampleMultiScan.getResultTable().addPropertyChangeListener(this);
        /* listen for the link to the detail page */
        m_clExampleMultiScan.getDetailPanel().addPropertyChangeListener(this);
        /* Listen for the Example Db loading */
        DbExamples.addPropertyChangeListener(this);
        /* Listen for the link to MX or start project run */
        for (FinderAction action : m_clExampleMultiScan.getDetailPanel().getActions())
            if (action.getValue("Name").equals("STM32CubeMX") ||
                action.getValue("Name").equals("Start Project")) {
                // Only the first matching action is registered, mirroring
                // removeExampleSelectorListeners.
                action.addPropertyChangeListener(this);
                break;
            }

    }

    /**
     * Removing all the listeners (to cleanup)
     */
    private void removeListeners() {
        removeMcuSelectorListeners();
        removeBoardSelectorListeners();
        removeExampleSelectorListeners();
        /* Remove all listeners from the tab pane */
        for (ChangeListener cl : m_clTabPanel.getChangeListeners()) {
            // Removes every change listener on the tab pane, including any not added by this
            // class.
            m_clTabPanel.removeChangeListener(cl);
        }
    }

    /**
     * Removing all the listeners for MCU Selector panel (to cleanup)
     */
    private void removeMcuSelectorListeners() {

    	if (m_clMcuMultiScan == null)
    		return;

    	/* Remove this from "CubeMX Run" button listeners */
        m_clMcuMultiScan.getResultTable().removePropertyChangeListener(this);
        /* Remove this listener from  "Detail View" button listeners */
        m_clMcuMultiScan.getDetailPanel().removePropertyChangeListener(this);
        /* Remove this listener from  "DBLoaded" listener */
        DbMcus.removePropertyChangeListener(this);
        /* Remove this listener from MX or start project run buttons
         * listeners */
        for (FinderAction action : m_clMcuMultiScan.getDetailPanel().getActions())
            if (action.getValue("Name").equals("STM32CubeMX") ||
                action.getValue("Name").equals("Start Project")) {
                action.removePropertyChangeListener(this);
                break;
            }
    }

    /**
     * Removing all the listeners for Board Selector panel (to cleanup)
     */
    private void removeBoardSelectorListeners() {

    	if (m_clBoardMultiScan == null)
    		return;

    	/* Remove this from "CubeMX Run" button listeners */
        m_clBoardMultiScan.getResultTable().removePropertyChangeListener(this);
        /* Remove this listener from  "Detail View" button listeners */
        m_clBoardMultiScan.getDetailPanel().removePropertyChangeListener(this);
        /* Remove this listener from  "DBLoaded" listener */
        DbBoards.removePropertyChangeListener(this);
        /* Remove this listener from MX or start project run buttons
         * listeners */
        for (FinderAction action : m_clBoardMultiScan.getDetailPanel().getActions())
            if (action.getValue("Name").equals("STM32CubeMX") ||
                action.getValue("Name").equals("Start Project")) {
                action.removePropertyChangeListener(this);
                break;
            }
    }

    /**
     * Removing all the listeners for Example Selector panel (to cleanup)
     */
    private void removeExampleSelectorListeners() {

    	if (m_clExampleMultiScan == null)
    		return;

    	/* Remove this from "CubeMX Run" button listeners */
        m_clExampleMultiScan.getResultTable().removePropertyChangeListener(this);
        /* Remove this listener from  "Detail View" button listeners */
        m_clExampleMultiScan.getDetailPanel().removePropertyChangeListener(this);
        // Mirrors the database listener registration in createExampleSelectorListeners.
        DbExamples.removePropertyChangeListener(this);
        /* Remove this listener from MX or start project run buttons
         * listeners */
        for (FinderAction action : m_clExampleMultiScan.getDetailPanel().getActions())
            if (action.getValue("Name").equals("STM32CubeMX") ||
                action.getValue("Name").equals("Start Project")) {
                action.removePropertyChangeListener(this);
                break;
            }
    }

    /**
     * Return the selected tab (use constants TabIndex_McuSelectorCte, TabIndex_BoardSelectorCte,
     * TabIndex_ExampleSelectorCte and TabIndex_CrossSelectorCte to determine the selected tab)
     *
     * @return the selected tab index
     */
    public int getSelectedTabIndex() {
        // Returns -1 from JTabbedPane when no tab is selected.
        return m_clTabPanel.getSelectedIndex();
    }

    /**
     * Set the selected tab
     *
     * @param index
     *            the new tab index
     */
    public void setSelectedTabIndex(final int index) {
    	log.debug("selected tab index="+index);
    	// The panel is created before the selection changes. Callers such as propertyChange
    	// dereference the panel right after this call, so it must be non-null when the method
    	// returns. setSelectedIndex then fires the change listener, whose create call is a no-op
    	// because the field is already set.
    	switch (index) {
    	case TabIndex_McuSelectorCte:
    		createMcuSelectorPanel();
    		break;
    	case TabIndex_BoardSelectorCte:
    		createBoardSelectorPanel();
    		break;
    	case TabIndex_ExampleSelectorCte:
    		createExampleSelectorPanel();
    		break;
    	case TabIndex_CrossSelectorCte:
    		createCrossSelectorPanel();
    		break;
    	default:
    		break;
    	}
        /* set the Tab index */
        m_clTabPanel.setSelectedIndex(index);
    }

    /**
     * Save all preference
     */
    public void savePreferences() {
        // Preferences are saved only for panels that were created.
        if (m_clMcuMultiScan != null)
            m_clMcuMultiScan.savePreferences();
        if (m_clBoardMultiScan != null)
            m_clBoardMultiScan.savePreferences();
        if (m_clExampleMultiScan != null)
            m_clExampleMultiScan.savePreferences();
    }

    /**
     * Restore all preference
     */
    public void restorePreferences() {
        // Preferences are restored only for panels that were created.
        if (m_clMcuMultiScan != null)
            m_clMcuMultiScan.restorePreferences();
        if (m_clBoardMultiScan != null)
            m_clBoardMultiScan.restorePreferences();
        if (m_clExampleMultiScan != null)
            m_clExampleMultiScan.restorePreferences();
    }

    /**
     * Set the MCU link part number to search
     *
     * @param mcuName
     *            the MCU name to search
     */
    public void setMcuLinkName(final String mcuName) {
    	log.debug("mcuName="+mcuName);
    	// Stored for matching against the MCU list when the database fires setPNSearchFilter.
    	mcuLinkName = mcuName;
	}

    /**
     * Set the Board link part number to search
     *
     * @param boardName
     *            the Board name to search
     */
    public void setBoardLinkName(final String boardName) {
    	log.debug("boardName="+boardName);
    	// Stored for matching against the board list when the database fires setPNSearchFilter.
    	boardLinkName = boardName;
	}

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ((evt.getSource() instanceof McuMxRunAction) ||
            (evt.getSource() instanceof BoardMxRunAction)) {
            if (log.isDebugEnabled()) {
                log.debug("event " + evt.getPropertyName() +
                        ", old=" + evt.getOldValue() +
                        ", new=" + evt.getNewValue());
            }
            // The action reports its state through the old value. "RunMX" turns on the wait cursor
            // on the root pane, and "MXStarted" restores the default cursor.
            if (evt.getOldValue().equals("RunMX")) {
                Component root = SwingUtilities.getRootPane(this);
                // The root pane is null when this panel is not inside a window; in that case the
                // cursor is left unchanged.
                if (root != null)
                    root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            if (evt.getOldValue().equals("MXStarted")) {
                Component root = SwingUtilities.getRootPane(this);
                if (root != null)
                    root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        // Link navigation events are handled only when they come from a result table, a detail
        // panel or the cross selector presenter.
        if ((evt.getSource() instanceof ResultTable) ||
        		(evt.getSource() instanceof DetailPanel)||
        		(evt.getSource() instanceof CrossSelectorPresenter)) {
        	if (evt.getPropertyName().equals("McuLinkClicked")) {
        		if (log.isDebugEnabled()) {
        			log.debug("event " + evt.getPropertyName() +
        					", old=" + evt.getOldValue() +
                    ", new=" + evt.getNewValue());
        		}
            /* Save the selected MCU name */
            mcuLinkName = (String) evt.getNewValue();
            /* 2 cases either we pass a RPN or a CPN */
            String name = mcuLinkName;
            // The received name may be a CPN, a ref name or an RPN. A CPN match keeps the name
            // unchanged. A ref name match replaces the name with the MCU's RPN. If nothing
            // matches, the name is used exactly as received.
            McuInfo mcu = DbMcus.getMcuInfoFromCPN(name);
            if (mcu == null) {
                /* Run part number received */
            	
            	// Search for refName
            	mcu = DbMcus.getMcuInfoFromRefName(name);
            	if (mcu!=null) {
        		// Alt link can be
        		// 1/ a ref Name
        		// 2/ a run Part Number
            		name = mcu.getRPN();
            	}
            }

            /* Switch the family if the part number belongs to the other one */
            String currentSelectedFamily = DbMcus.getFilteredBigFamily();
            /* There is only 2 families */
            if (!name.isEmpty() && !name.startsWith(currentSelectedFamily)) {
                if (currentSelectedFamily.equals("STM32"))
                    DbMcus.setFilteredBigFamily("STM8");
                else
                    DbMcus.setFilteredBigFamily("STM32");
            }

            /* Set the Tab */
            setSelectedTabIndex(TabIndex_McuSelectorCte);
            // Filters are reset before the part number search is set, so earlier filter choices
            // cannot hide the requested part.
            m_clMcuMultiScan.getFilterPanel().resetFilters();

            /* set the CPN number choose by user */
            m_clMcuMultiScan.setPartNumberSearch(name);
        }

        if (evt.getPropertyName().equals("BoardLinkClicked")) {
        	if (log.isDebugEnabled()) {
        		log.debug("event " + evt.getPropertyName() +
        				", old=" + evt.getOldValue() +
                ", new=" + evt.getNewValue());
        	}
            /* Save the selected Board name */
            boardLinkName = (String) evt.getNewValue();
            /* 2 cases either we pass a RPN or a CPN */
            String name = boardLinkName;
            String newBigFamily ="";
            // A CPN is tried first, then an RPN. An RPN hit rewrites the name to the board's CPN.
            // If neither lookup matches, newBigFamily stays empty and the family filter is left
            // unchanged.
            BoardInfo board = DbBoards.getBoardInfoFromCPN(name);
            if  (board == null) {
                /* Run part number received */
            	board = DbBoards.getBoardInfoFromRPN(name);

            	if (board!=null) {
            		name = board.getCPN();
            		newBigFamily =board.getBigFamily();
            	}
            }
            else{
            	newBigFamily =board.getBigFamily();
            }

            String currentSelectedFamily = DbBoards.getFilteredBigFamily();
            // The board family filter changes only when a board was found and its family differs
            // from the current one.
            if (!name.isEmpty() && !newBigFamily.isEmpty() && !newBigFamily.equals(currentSelectedFamily) ) {
            	DbBoards.setFilteredBigFamily(newBigFamily);

            }

            /* Set the Tab */
            setSelectedTabIndex(TabIndex_BoardSelectorCte);
            
            // Filters are reset before setting the search, so an earlier filter cannot exclude the
            // linked board.
            m_clBoardMultiScan.getFilterPanel().resetFilters();
            /* set the CPN number choose by user */
            m_clBoardMultiScan.setPartNumberSearch(name);
        }
        
        // The tab is selected first so the example panel exists before the keyword is set.
        if (evt.getPropertyName().equals("KeywordLinkClicked")) {
        	if (log.isDebugEnabled()) {
        		log.debug("event " + evt.getPropertyName() +
        				", old=" + evt.getOldValue() +
                ", new=" + evt.getNewValue());
        	}
            /* Set the Tab */
            setSelectedTabIndex(TabIndex_ExampleSelectorCte);
            m_clExampleMultiScan.getFilterPanel().resetFilters();
            String keyword =  (String) evt.getNewValue();
            /* set the keyword choose by user */
            m_clExampleMultiScan.setKeyword(keyword);
            
            // The analytics plugin is optional. If it is not loaded, no task is reported.
            PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
            if (analytics != null) {
            	analytics.getSpecificTask(0, "ToExampleKeyword");            
            }
        }

        // The tab is selected first so m_clExampleMultiScan is created before its filters are
        // reset and the board search is applied.
        if (evt.getPropertyName().equals("BoardExampleLinkClicked")) {
            if (log.isDebugEnabled()) {
            	log.debug("event " + evt.getPropertyName() +
            			", old=" + evt.getOldValue() +
                ", new=" + evt.getNewValue());
            }
            /* Set the Tab */
            setSelectedTabIndex(TabIndex_ExampleSelectorCte);
            m_clExampleMultiScan.getFilterPanel().resetFilters();
            
            /* Save the selected Board part number */
            boardLinkName = (String) evt.getNewValue();
            String cpn = boardLinkName;
            /* set the board part number choose by user */
            m_clExampleMultiScan.setBoardPartNumberSearch(cpn);
            
            PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
            if (analytics != null) {
            	analytics.getSpecificTask(0, "ToExampleBoard");            
            }
         }

        // The tab is selected first so the example panel exists before the MCU search is applied.
        // The name is also stored in mcuLinkName.
        if (evt.getPropertyName().equals("McuExampleLinkClicked")) {
            if (log.isDebugEnabled()) {
            	log.debug("event " + evt.getPropertyName() +
            			", old=" + evt.getOldValue() +
                ", new=" + evt.getNewValue());
            }
            /* Set the Tab */
            setSelectedTabIndex(TabIndex_ExampleSelectorCte);
            m_clExampleMultiScan.getFilterPanel().resetFilters();
            /* Save the selected MCU part number */
            mcuLinkName = (String) evt.getNewValue();
            String cpn = mcuLinkName;
            /* set the MCU part number choose by user */
            m_clExampleMultiScan.setMcuPartNumberSearch(cpn);

            PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
            if (analytics != null) {
            	analytics.getSpecificTask(0, "ToExampleMCU");            
            }
         }
        }

        // This responds to the MCU database applying the part number filter, so the linked MCU is
        // selected only once the result list reflects the search.
        if ((evt.getSource() instanceof DbMcus)  && (evt.getPropertyName().equals("setPNSearchFilter"))) {
        	// index is the position in the model list of matches. convertRowIndexToView maps it to
        	// the row shown after sorting. For example, a match in the third entry gives index 2,
        	// which may be displayed at a different row.
        	List<McuInfo> mcusList = m_clMcuMultiScan.getListMcusMatch();
        	int index =-1;
        	/* Find the entry in the list of matching MCUs */
        	for ( McuInfo mcu: mcusList) {
        		index++;
        		// mcuLinkName may hold a CPN, a ref name or an RPN, so all three are compared.
        		// Only the first match is selected.
        		if (mcu.getCPN().equals(mcuLinkName) || mcu.getRefName().equals(mcuLinkName) || 
        		   mcu.getRPN().equals(mcuLinkName)) {
        			McuResultTable mcuTable= m_clMcuMultiScan.getResultTable();
        			/* We should display this Mcu table as in list */
              mcuTable.selectListIndex(mcuTable.convertRowIndexToView(index));
              break;
        	}
        }
        }
        // This responds to the board database applying the part number filter, so the linked board
        // is selected only once the result list reflects the search.
        if ((evt.getSource() instanceof DbBoards)  && (evt.getPropertyName().equals("setPNSearchFilter"))) {
        	List<BoardInfo> boardsList = m_clBoardMultiScan.getListBoardsMatch();
        	int index =-1;
        	/* Find the entry in the list of matching boards */
        	for ( BoardInfo board: boardsList) {
        		index++;
        		// boardLinkName may hold a CPN or an RPN. Only the first matching board is
        		// selected.
        		if (board.getCPN().equals(boardLinkName) || board.getRPN().equals(boardLinkName)) {
        			BoardResultTable boardTable= m_clBoardMultiScan.getResultTable();
        			/* We should display this Board table as in list */
              boardTable.selectListIndex(boardTable.convertRowIndexToView(index));
              break;
        	}
        }
        	}
    }

    /**
     *  Return the tab pane
     *
     * @return tab pane
     */
    public JTabbedPane getTabbedPane() {
        return m_clTabPanel;
    }
}
