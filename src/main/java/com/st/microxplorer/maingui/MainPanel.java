/*
 * MainPanel is the central Swing panel of the main window. initialization() builds a ribbon bar on
 * top and a vertical split below it: the upper side holds either the home panel or a tab pane with
 * one tab per visible, non-tool plugin, and the lower side holds the output tabs. The panel
 * listens for MxSystem property-change events to rebuild the tabs, keep the static modified flag,
 * load state and LPBAM mode in step, and print faulty-state reports. It also creates new
 * configurations, asking the user for a context project when needed, and registers the
 * command-line commands used for scripted testing. The constructor only stores the frame, so
 * initialization() must run before any other method, and its last step sets isInitialized, which
 * the update-notification thread polls.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilMem;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.ctxdoc.db.ICtxDocAppliInfo;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.customgui.STLookAndFeel;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.db.Rule;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootrom.BootRomManager;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.nonrifawareips.ostl.OctospiOstlRulesCalculator;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.JToolBarCommitment;
import com.st.microxplorer.mcufinder.gui.JToolBarSocialNetw;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.util.ExampleToolKit;
import com.st.microxplorer.mcufinder.util.ExampleValidationKit;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.pinoutcompatible.PinoutCompatibleSearch;
import com.st.microxplorer.plugin.IPluginApplicationInformation;
import com.st.microxplorer.plugin.IPluginDBAccessor;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.stobjects.STTabbedPane;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.IGenericProgressBar;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.MxPopupWrapper;
import com.st.microxplorer.util.ProcessBarDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements the listener and plugin-facing interfaces, so MxSystem, plugins and the context-doc
 * handler call back into this single panel. Much of its state is static, such as the modified flag
 * and the IDE mode flags, so every instance shares it.
 */
public class MainPanel extends JPanel implements PropertyChangeListener, MxSystemChangeEvents,GuiChangeEvents,IPluginMainPanel,IPluginApplicationInformation, PluginViewConstants,ICtxDocAppliInfo{
	static final Logger log = LogManager.getLogger(MainPanel.class.getName());
	private static final long serialVersionUID = 1L;
	public static final String sPluginExclusionList = ", ";
	/**
	 * Joins the MCU name and the board name in getCurrentProductName when a board is loaded.
	 */
	public static final String MCU_BOARD_SEPARATOR = "  -  ";
	/**
	 * Title of the dialog that newConfig shows before enabling M7 speculation.
	 */
	public static final String Label_M7_Speculation_title = "Memory Protection Unit for Cortex-M7";
	/**
	 * Lower side of centerPanel; plugins add their own tabs to it, and it also receives messages,
	 * compatible-MCU lists and faulty-state reports.
	 */
	private OutputsTabPane clOutputTabPanel ;	
	/**
	 * Rebuilt from the plugin list by updateViewsTabPane. Tab titles equal plugin view names, and
	 * the getPluginView lookups rely on that match.
	 */
	private JTabbedPane viewsTabPane ;
	/**
	 * Vertical split: the top component is swapped between homePanel and viewsTabPane by
	 * setTopComponent, and the bottom is always clOutputTabPanel.
	 */
	private JSplitPane centerPanel ;
	private ToolBars clToolBarPanelWest;
	private RibbonBar clMainRibbonBar ;

	/**
	 * main current MCU
	 */
	private Mcu currentMCU ;

	/**
	 * true if wizzard mode else false (expert mode)
	 */
	private boolean bWizzardMode;
	/**
	 * Set by EventGuiEndLoadConfig; cleared again by EventMxSystemCloseProject.
	 */
	private boolean bConfigLoaded = false;
	private boolean bMcuLoaded = false;
	/**
	 * Static, and written only by setTopComponent, so IsHomeOnTop reflects the last top component
	 * set on any instance.
	 */
	private static boolean bTopIsHome = false;
	private McuSelectorResult mcuSelection;
	/**
	 * Divider size captured at start-up, before the output tabs are hidden; hiding sets the size
	 * to 0, and showOutputTab restores this value.
	 */
	private int dividerSize ;
	/**
	 * modified flag 
	 */
	private static boolean modifiedFlag ;
	private final IMainframe pFrame;	
	private ColorsManager colorsMgr;
	private McuColorsManager mcuColorsMgr;	
	private HomePanel homePanel ;
	private ChangeListener viewTabPaneChangeListener;
	/**
	 * Index of the tab whose plugin was last activated. The tab change listener deactivates that
	 * plugin before activating the new one, and each rebuild of the tabs resets it to 0.
	 */
	private int idxForActivePlugin = 0;
	private PluginView m_clFileManagerPlugin ;
	private PluginView m_clProjectManagerPlugin ;
	/***
	 * usedInEclipse indicate that MXp is used in Eclipse
	 */
	private static boolean usedInEclipse = false ;
	private boolean isApplet = false;
	private static boolean  isIdeMode = false;

	private static boolean creatingNewProject = false;
	private static boolean isIdeAgnosticMode = false;
	/**
	 * Paths stored by the IDE host through the static setters; this class only keeps and returns
	 * them.
	 */
	private static String reactPathFromIDE = "";
	private static String react1PathFromIDE = "";

	public static boolean isIdeMode() {
		return isIdeMode;
	}
	public static boolean isIdeAgnosticMode() {
		return isIdeAgnosticMode;
	}
	public static String getReactPAthFromIDE() {
		return reactPathFromIDE;
	}
	public static void setReactPathFromIDE(String Path) {
		reactPathFromIDE=Path;
	}
	public static String getReact1PAthFromIDE() {
		return react1PathFromIDE;
	}
	public static void setReact1PathFromIDE(String Path) {
		react1PathFromIDE=Path;
	}
	public static boolean isIdeNonIntrusiveMode() {
		return ideNonIntrusiveMode;
	}

	private static boolean ideNonIntrusiveMode = false;


	/**
	 * Sets all three IDE flags together. The "simulate cubeIDE" command overwrites only isIdeMode.
	 */
	public static void setIdeMode(boolean ideModeEnabled, boolean ideAgnosticModeEnabled, boolean ideNonIntrusiveModeEnabled) {
		isIdeMode = ideModeEnabled;
		isIdeAgnosticMode = ideAgnosticModeEnabled;
		ideNonIntrusiveMode = ideNonIntrusiveModeEnabled;
	}
	public static boolean isCreatingNewProject() {
		return creatingNewProject;
	}
	public static void setCreatingNewProject(boolean creatingNewProject) {
		MainPanel.creatingNewProject = creatingNewProject;
	}

	/**
	 * Static sizes written and read only through setWidthIde/getWidthIde and
	 * setHeightIde/getHeightIde.
	 */
	public static int DimX=0;
	public static int DimY=0;

	/*---IDE Mode singleton holding host name*/
	private static String hostName=null;
	private static String hostVersion=null;
	/**
	 * True when the user has dragged the divider until the output tabs have zero height;
	 * showOutputTab then keeps that divider location instead of forcing 85 percent.
	 */
	private boolean outputsTabIsClosed = false;
	/**
	 * Records whether outputsTabPropertyChangeListener is attached to centerPanel, so
	 * showOutputTab neither attaches it twice nor removes it when it is absent.
	 */
	private boolean outputsTabListenerIsActive = false;
	private PropertyChangeListener outputsTabPropertyChangeListener;

	/**
	 * Written by RunInThread on its own thread and read from others; that is why the fields are
	 * volatile and their accessors synchronized.
	 */
	private volatile boolean newUpdatesAvailable = true;
	private volatile boolean unseenUpdatesAvailable = false;
	/**
	 * True from goBackLPBAM until goBackProject or project close. While it is set, the tab change
	 * listener leaves the ribbon as it is, and EventMxSystemChangeConfig returns the selection to
	 * the first tab.
	 */
	private boolean isLPBAMRibbonSelected;
	/**
	 * Name of the last plugin shown in the ribbon outside LPBAM mode; goBackProject uses it to
	 * reselect that tab.
	 */
	private String currentProjectPlugin;
	/**
	 * Fallback used by getActiveConfiguration when the project configurator reports no active
	 * configuration; cleared on project close.
	 */
	private String currentLPBAMConfiguration;
	/**
	 * Context project chosen in newConfig; null means none, and TrustZone is then enabled exactly
	 * when the MCU reports it available.
	 */
	ContextProject mSelectedContextProject;

	/**
	 * This is the default constructor
	 */
	public MainPanel(IMainframe parentFrame){
		// Only stores the frame. All Swing components and MxSystem wiring are built later in
		// initialization().
		super();		
		log.info("HeapMemory: " + UtilMem.getTotalHeapMemory());
		this.pFrame = parentFrame;
	}
	/**
	 * Init PhM.
	 */
	public void initialization(){
		// Order matters here: the output pane must exist before plugin discovery and
		// setDefaultEnvironment add tabs to it, and plugin discovery must precede
		// setDefaultEnvironment and the getPlugin lookups below.
		mcuSelection = new McuSelectorResult() ;
		this.setLayout(new BorderLayout());

		clOutputTabPanel = new OutputsTabPane(this);
		// The progress-bar dialog is installed only when not running quiet; propertyChange later
		// fetches the current progress bar for every event.
		if (MicroXplorer.quiet==false){
			IGenericProgressBar lGenericProgressBar = new ProcessBarDialog(MicroXplorer.getIMainFrame().getRootFrame());
			MxSystem.setGenericProgressBar(lGenericProgressBar);
		}
		currentMCU = MxSystem.getMxMcu();

		// Both faulty-state maps are created before this panel registers as a MxSystem listener,
		// because the EventMcuContextChange handler merges one into the other.
		this.faultyStatesList = new HashMap<String,String>();

		this.faultyStatesListBootRom = new HashMap<String,String>();

		
		// Database paths and versions are pushed into MxSystem and the MCU before any plugin is
		// discovered.
		MxSystem.setDataBasePath(MicroXplorer.getDataBaseInstallationPath(),true);
		CtxDocAppliHandler.setHandler(this);
		String dbPath = ApiFinderProperties.getDbPath();
		MxSystem.setUpdatableDataBasePath(dbPath,true);
		currentMCU.setThirdPartyDbPath(MicroXplorer.getThirdPartyDataBaseInstallationPath(),true);
		MxSystem.getMxSystem().setMxCubeVersion(About.getReleaseVersion());
		MxSystem.getMxSystem().setMxDataBaseVersion(MicroXplorer.getDataBaseVersion());
		colorsMgr = new ColorsManager();
		mcuColorsMgr = new McuColorsManager() ;

		JPanel toolbarsPanel = new JPanel(new BorderLayout());        
		clToolBarPanelWest = new ToolBars(pFrame);
		toolbarsPanel.add(clToolBarPanelWest, BorderLayout.CENTER) ;
		
		clMainRibbonBar = new RibbonBar(pFrame);
		this.add(clMainRibbonBar, BorderLayout.NORTH);
		
		clOutputTabPanel.displayHelpInModelessDialog(true);
		// The plugin exclusion list is the configured no-load list with ", " appended as a
		// trailing separator.
		PluginManage.PluginDiscovery(this,MicroXplorer.isDebugMode(), MicroXplorer.getApplicationInstallationPath(), MicroXplorer.getPluginNoLoad() + ", ");
		setDefaultEnvironment();

		JPanel toolbarPanelEast = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		JToolBarSocialNetw toolBarSocialNtw = new JToolBarSocialNetw();
		JToolBarCommitment toolBarCommitment = new JToolBarCommitment();
		toolbarPanelEast.add(toolBarCommitment);
		toolbarPanelEast.add(toolBarSocialNtw);
		toolbarsPanel.add(toolbarPanelEast, BorderLayout.EAST);
		
		// Makes the toolbar strip twice the height of the west toolbar's preferred height.
		toolbarsPanel.setPreferredSize(new Dimension(toolbarsPanel.getPreferredSize().width, clToolBarPanelWest.getPreferredSize().height*2));
		
		// Cached plugin handles; they may be null, so setModified, resetModified and the commands
		// check them before use.
		m_clFileManagerPlugin = PluginManage.getPlugin("File Manager");
		m_clProjectManagerPlugin = PluginManage.getPlugin("Project Manager");
		
		viewsTabPane = new STTabbedPane();
		viewsTabPane.setName("ViewsTabPane");
		viewsTabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		
		((STTabbedPane) viewsTabPane).applyPurplePaletteChange();		
		
		// Runs before viewTabPaneChangeListener is created, so building the first tabs activates
		// no plugin.
		updateViewsTabPane();
		
		// On each tab change, deactivates the plugin of the previously active index, records the
		// new index, attaches the selected plugin's output tab and activates it, then refreshes
		// the ribbon unless LPBAM mode is on. The method requires the stored and selected titles
		// to match plugin view names.
		viewTabPaneChangeListener = new ChangeListener(){

			public void stateChanged(ChangeEvent e) {

				if (viewsTabPane.getTabCount() > 0){
					PluginView plugin = getPluginView(idxForActivePlugin);
					plugin.deactivatePlugin();

					idxForActivePlugin	= viewsTabPane.getSelectedIndex();

					// Asks Project Manager to update its advanced settings only for these
					// tab-count and index pairs, for example 5 tabs with index 3 selected, or 4
					// tabs with index 2 selected.
					if((viewsTabPane.getTabCount() == 4 && idxForActivePlugin == 2)||(viewsTabPane.getTabCount() == 5 && idxForActivePlugin == 3)){
						PluginManage.getPlugin("Project Manager").getSpecificTask(ProjectManager_UpdateAdvancedSetting,null);
					}
					plugin = getSelectedPluginView();
					plugin.addToOutputTab(clOutputTabPanel);
					plugin.activatePlugin();	
					
					if(!isLPBAMRibbonBarSelected()) {
						currentProjectPlugin = getCurrentPluginName();
						clMainRibbonBar.UpdateRibbonBar(currentProjectPlugin,getCurrentProductName(),getCurrentIOCName(),getActiveConfiguration());
					}
				}
			}
		};
		viewsTabPane.addChangeListener(viewTabPaneChangeListener);

		homePanel = new HomePanel(this);		        

		// Starts with the home panel on top and the output tabs below.
		centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,homePanel,clOutputTabPanel);
		dividerSize = centerPanel.getDividerSize();
		centerPanel.setContinuousLayout(false);
		centerPanel.setOneTouchExpandable(true);
		setTopComponent(homePanel);
		// A resize weight of 1.0 gives all extra height to the top component, so the output pane
		// keeps its size when the window grows.
		centerPanel.setResizeWeight(1.0);
		// Hides the output tabs at start-up; this sets the divider size to 0, which is why
		// dividerSize was captured just before.
		setOutputTabVisible(false);

		// Attached only while the output tabs are shown. When the divider moves, a zero-height
		// output pane is taken as a user close, and showOutputTab then preserves that layout.
		outputsTabPropertyChangeListener = new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent changeEvent) {
				String propertyName = changeEvent.getPropertyName();
				if (propertyName.equals("lastDividerLocation")){
					/* this is to differentiate the initial call of the property change listener at
					 * startup and after its removal (by a code in showOutputTab() when hiding the
					 * output tab) */
					outputsTabListenerIsActive = true;
					if(clOutputTabPanel.getHeight() == 0 )
						outputsTabIsClosed = true; // means that an user action close it
					else {
						outputsTabIsClosed = false;
					}
				}
			}   
		};

		this.add(centerPanel, BorderLayout.CENTER) ;
		setWizzardMode(true) ;

		// Registers for MxSystem events only after every component the handler touches exists.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		initCommands();
		// Set last: RunInThread waits on this flag before touching state or firing
		// EventGuiNewUpdate.
		isInitialized = true;
	}

	/**
	 * Never returns null. A "?" from the configurator becomes "", and a null or empty value falls
	 * back to the remembered LPBAM configuration. For example, with no active config and "CfgA"
	 * remembered, it returns "CfgA". The result is stored again for the next call.
	 */
	public String getActiveConfiguration() {
		String currentConf = MxSystem.getMxSystem().getProjectConfigurator().getActiveConfig();
		if (currentConf != null && !currentConf.isEmpty()) {
			if (currentConf.equals("?")) {
				currentConf = "";
			}
		} else {
			currentConf = currentLPBAMConfiguration;
		}
		currentLPBAMConfiguration = currentConf;
		return currentConf == null? "":currentConf;
	}

	/**
	 * Replaces the home panel with a fresh one after cleaning up the old one, leaves purple
	 * palette mode, and hides Project Manager's generate button.
	 */
	public void goBackDashboard() {
		STLookAndFeel.setPurplePalette(false);
		homePanel.doCleanup();
		homePanel = new HomePanel(this);
		setTopComponent(homePanel);
		clMainRibbonBar.setStandardRibbon();
		PluginManage.getPlugin("Project Manager").getSpecificTask(ProjectManager_hidegeneratebutton,null);
	}
	
	/**
	 * Leaves LPBAM mode. The flag is cleared before the tabs are rebuilt, so the next tab change
	 * updates the ribbon again.
	 */
	public void goBackProject() {
		isLPBAMRibbonSelected = false;
		// The modified flag is captured before the LPBAM service call and restored after it, so
		// switching the configuration back to "" does not change the project's modified state.
		boolean initiallyModified = isModified();
		STLookAndFeel.setPurplePalette(false);				
		setTopComponent(viewsTabPane);		
		updateViewsTabPane();
		// The index is computed after the rebuild and can be -1 when the remembered plugin has no
		// tab; the bounds check below then skips the selection.
		int idxPlugin = getPluginView(currentProjectPlugin);
		clMainRibbonBar.UpdateRibbonBar(currentProjectPlugin,getCurrentProductName(),getCurrentIOCName(),getActiveConfiguration());
		PluginManage.getPlugin("Project Manager").getSpecificTask(ProjectManager_showgeneratebutton,null);
		if(MxSystem.getMxSystem().isLPBAMSupported() && MxSystem.getMxSystem().getLPBAMProjectConfigurator()!=null)
		{
			ILPBAMService lpbam = MxSystem.getMxMcu().getLPBAMService();
			lpbam.setActiveConfiguration("");
			if(initiallyModified)   setModified();
			else resetModified();		
		}
		if(idxPlugin >= 0 &&idxPlugin< viewsTabPane.getTabCount())
			viewsTabPane.setSelectedIndex(idxPlugin);
	}
	/**
	 * Enters LPBAM mode. The flag is set first, so the selection of tab 0 at the end does not
	 * overwrite the LPBAM title that was just put in the ribbon.
	 */
	@Override
	public void goBackLPBAM() {		
		isLPBAMRibbonSelected = true;
		boolean initiallyModified=isModified();

		STLookAndFeel.setPurplePalette(true);				
		setTopComponent(viewsTabPane);

		updateViewsTabPane();
		PluginManage.getPlugin("Project Manager").getSpecificTask(ProjectManager_hidegeneratebutton,null);
		clMainRibbonBar.UpdateRibbonBar("LPBAM Scenario & Configuration",getCurrentProductName(),getCurrentIOCName(),getActiveConfiguration());
		// The service receives the configuration only when one is active and not empty; the
		// modified flag is kept as it was, as in goBackProject.
		String currConf= getActiveConfiguration();
		if(MxSystem.getMxSystem().isLPBAMSupported() && MxSystem.getMxSystem().getLPBAMProjectConfigurator()!=null && !currConf.isEmpty())
		{
			ILPBAMService lpbam = MxSystem.getMxMcu().getLPBAMService();
			lpbam.setActiveConfiguration(currConf);

			if(initiallyModified)	setModified();
			else resetModified();		
		}
		viewsTabPane.setSelectedIndex(0);
	}


	public JTabbedPane getViewTabbedPane(){
		return this.viewsTabPane;
	}


	public HomePanel getHomePanel() {
		return this.homePanel;
	}


	public void callHelp(String string) {

		if (Desktop.isDesktopSupported()) {
			try {
				// Opens the user manual PDF from the help installation path with the desktop's
				// default viewer; the analytics event is sent only after the open succeeds.
				File myFile = new File( MicroXplorer.getHelpInstallationPath() + "UM1718.pdf");
				Desktop.getDesktop().open(myFile);
				//Tracking
				PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if (analytics != null){
					analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toUserManual");
				}

			} catch (IOException ex) {
				MxSystem.output().printError(ex.getMessage());
			}
		}

	}
	/**
	 * Get the list of all plugins wrappers managed by Mx.
	 */
	public List<PluginView> getPlugins () {
		return PluginManage.getPlugins();
	}
	/**
	 * Get the list of all plugins wrappers that display a menu.
	 */
	public List<PluginView> getPluginsMenu() {
		return PluginManage.getPluginsMenu();
	}

	public PluginView getPlugin(String sPluginName) {
		return PluginManage.getPlugin(sPluginName);
	}

	/**
	 * Shows the error icon on the plugin's tab, or removes it when error is false; nothing happens
	 * for a plugin without a tab.
	 */
	@Override
	public void setPluginError(String name, boolean error) {
		int idx = getPluginView(name);
		if(idx != -1 && idx < viewsTabPane.getTabCount()){
			if(error)
				viewsTabPane.setIconAt(idx,IconsList.PeriphError.getIcon(STGuiConst.resizeInt( 15.0)));
			else
				viewsTabPane.setIconAt(idx, null);
		}
	}


	public PluginView getFileManagerPlugin() {
		return m_clFileManagerPlugin;
	}

	public PluginView getUpdaterPlugin() {
		return PluginManage.getPlugin("Updater");
	}

	public PluginView getProjectManagerPlugin() {
		return m_clProjectManagerPlugin;
	}


	/**
	 * Scans only the menu plugins and stops at the first busy one.
	 */
	public boolean isBusy() {
		boolean bIsBusy = false;
		int iIndex = 0;

		List<PluginView> clPluginList = PluginManage.getPluginsMenu();
		while(!bIsBusy && iIndex < clPluginList.size()) {
			bIsBusy = clPluginList.get(iIndex++).isBusy();
		}
		return bIsBusy;
	}

	/**
	 * update MCU configuration selection
	 */
	public void updateMcuSelectionList(List<McuInfo> mcuList, List<PeriphInfo> periphList,boolean isFiltered) {
		mcuSelection.updateMcuSelectorConfig(mcuList,periphList);
	}

	public void resetPinoutCompatibleList() {
		clOutputTabPanel.resetCompatibleTab();
	}

	/**
	 * The select icon is added before the list is handed to the output pane; show also brings the
	 * compatible-MCU tab forward.
	 */
	public void updatePinoutCompatibleList(CompatibleMcuListUI mcuCompatible,boolean show) {
		mcuCompatible.addSelectIcon();

		clOutputTabPanel.updateCompatibleTab(mcuCompatible);

		if(show){
			clOutputTabPanel.showPinoutCompatible();
		}
	}

	/**
	 * return true is the configuration has been modified elsewhere false
	 */
	public boolean isModified() {
		// Static flag, so every MainPanel and every caller sees one shared modified state.
		return modifiedFlag;
	}

	/**
	 * Besides the flag, refreshes the File Manager menu, when that plugin exists, and the frame
	 * caption.
	 */
	public void setModified() {
		modifiedFlag = true ;

		if(this.m_clFileManagerPlugin != null)
			this.m_clFileManagerPlugin.getSpecificTask(FileManager_UpdateMenu,null) ;
		pFrame.UpdateCaption() ;
	}

	public void resetModified() {
		modifiedFlag = false ;
		if(this.m_clFileManagerPlugin != null)
			this.m_clFileManagerPlugin.getSpecificTask(FileManager_UpdateMenu,null) ;
		pFrame.UpdateCaption() ;
	}

	/**
	 * After the show or hide, revalidates the panel and resizes the selected plugin view through
	 * adjustPlacement.
	 */
	public void setOutputTabVisible(boolean bShow) {
		showOutputTab(bShow);
		adjustPlacement();
	}

	/**
	 * Showing reattaches the divider listener and restores the divider size, but moves the divider
	 * to 85 percent only if the user had not collapsed the pane. Hiding detaches the listener and
	 * sets the divider size to 0.
	 */
	public void showOutputTab(final boolean bShow) {
		if(bShow) {
			/* In case the output window is not visible, attach again the properties listener and set size to standard value	 */
			if (!outputsTabListenerIsActive){
				centerPanel.addPropertyChangeListener(outputsTabPropertyChangeListener);
			}
			if (!clOutputTabPanel.isVisible()){
				centerPanel.setDividerSize(dividerSize);
				if(outputsTabIsClosed == false){
					centerPanel.setDividerLocation(0.85);
				}
			}
		}
		else  {
			// Clearing the flag lets the next show reattach the listener.
			if(outputsTabListenerIsActive) {
				centerPanel.removePropertyChangeListener(outputsTabPropertyChangeListener);
				outputsTabListenerIsActive = false;
			}
			centerPanel.setDividerSize(0) ;
		}
		clOutputTabPanel.setVisible(bShow);
		centerPanel.validate();
	}

	/**
	 * Shows the outputs with their "LPBAM Log" tab, where an LPBAM design check prints its log.
	 */
	public IOutputUI showLpbamLog() {
		// Makes sure the output pane is visible before revealing and returning the LPBAM log
		// panel.
		setOutputTabVisible(true);
		return clOutputTabPanel.displayLpbamLogOutputPanel();
	}

	public boolean isOutputTabVisible(){
		return (clOutputTabPanel.isVisible());
	}

	public void isOutputTabFocus(int indexofOutputPane){
		clOutputTabPanel.setSelectedIndex(indexofOutputPane);
	}

	@Override
	public void printMessage(int indent, String msg, int typeofMsg) {
		// The output pane exists only after initialization(), so messages printed earlier are
		// dropped.
		if (clOutputTabPanel!=null )
		{
			clOutputTabPanel.printMessage(indent, msg, typeofMsg);
		}
	}

	public ColorsManager getColorsManager() {
		return colorsMgr ;
	}
	public ColorsManager getMcuColorsManager() {
		return mcuColorsMgr ;
	}

	public McuSelectorResult getMcuSelectorResult(){
		return mcuSelection ;
	}

	/**
	 * Clears the flag directly, without the menu and caption refresh that resetModified performs.
	 */
	public void closeConfig() {
		MxSystem.getMxSystem().closeConfig();
		CommonComponent.clear();
		// the compatible MCUs of the closed project are not those of the next one
		resetPinoutCompatibleList();
		// so is its LPBAM design check log
		clOutputTabPanel.hideLpbamLogOutputPanel();
		modifiedFlag = false ;
	}

	/**
	 * Create an empty new configuration.
	 */
	public boolean newConfig(String strFamily, String strMcu, String strPackage, String refName, String cpn) {

		// Reset the database installation path
		boolean loadSucceed = true;
		// Returns false when the user closes the context-project chooser or MxSystem fails to
		// create the configuration; true otherwise.
		MicroXplorer.setDataBaseInstallationPath("");
		MxSystem.setDataBasePath(MicroXplorer.getDataBaseInstallationPath(),false);

		Component root = SwingUtilities.getRootPane(this);
		// The wait cursor is reset to the default at the end of every path that returns normally.
		root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
		final Mcu mcu = MxSystem.getMxMcu();

		// M7 speculation starts off. It is offered only when the MCU's core list contains the M7
		// entry, the MX_SKIP_POPUP system property is not "true" (case-insensitive), and IDE mode
		// is off; answer 0, the first button, turns it on.
		mcu.setM7Speculation(false);
		List<String> lCoreFounds = DbFinder.getMcuCoreList(mcu,strMcu);
		if(lCoreFounds.contains("ARM CORTEX-M7")) {			
			String popupDisabled = System.getProperty("MX_SKIP_POPUP");
			if(popupDisabled == null || !popupDisabled.equalsIgnoreCase("true")) {
				if (!isIdeMode()) {
					int iRetOp = GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(),
							"For this Cortex-M7 device, it is highly recommended to preconfigure the Memory Protection Unit\nto optimize the Speculative Read access of the core.\n\nDo you want to apply now such default configuration ?",
							Label_M7_Speculation_title, 0, 3, MXGuiUtils.getApplicationIcon()); 
					if(iRetOp == 0)
						mcu.setM7Speculation(true);
				}
			}
		}
		// TrustZone availability comes from the database, while enabling it waits for the
		// context-project decision below.
		mcu.setTrustZoneAvailable(DbFinder.isTrustZoneAvailable(mcu, strMcu));
		mcu.setTrustZoneEnable(false);
		// Map of context project name to project for this MCU. When it is empty, no context
		// project is chosen.
		HashMap<String,ContextProject> lContextProjectList = DbFinder.getContextProjectList(mcu,strMcu);	
		boolean forcedContextProject = false;
		String dialogTitle;
		mSelectedContextProject = null;
		if(!lContextProjectList.isEmpty())
		{
			boolean TZFeatureAvalaible = false;
			boolean YESQuestion = false;
			boolean NOQuestion = false;
			ContextProject lContextProjectYes = null;
			ContextProject lContextProjectNo = null;
			String lYesNoQuestion ="";
			// Collects TZ, YES and NO attributes while scanning. A FORCED attribute or a single
			// entry selects that project without asking; for example, a map with one entry is
			// always taken as is.
			for(String lContextProjectName:lContextProjectList.keySet())
			{
				ContextProject lContextProject = lContextProjectList.get(lContextProjectName);
				List<String> lAttributeList = lContextProject.getAttributes();
				if(lAttributeList.contains("TZ"))
					TZFeatureAvalaible = true;
				if(lAttributeList.contains("YES"))
				{
					YESQuestion = true;
					lContextProjectYes = lContextProject;
					lYesNoQuestion = lContextProjectYes.getComment();
				}
				if(lAttributeList.contains("NO"))
				{
					NOQuestion = true;
					lContextProjectNo = lContextProject;
				}
				if(lContextProject.getAttributes().contains("FORCED") || (lContextProjectList.size() == 1)){
					//forced simple and  multi-context on case , choice is done in xml file 
					forcedContextProject = true;
					mSelectedContextProject = lContextProject;
					break;
				}
			}			
			// Only without a forced choice is the user asked. The title depends on the CPN string
			// tested below or on a TZ attribute, and is otherwise the multi-core title.
			if(!forcedContextProject){
				{
					dialogTitle = "Multi-core feature available";
					if(cpn.contains("STM32MP13"))
						dialogTitle = "Bare metal feature available";
					else if(TZFeatureAvalaible)
						dialogTitle = "TrustZone feature available";
					// Exactly two entries carrying YES and NO give a yes/no dialog whose text is
					// the YES project's comment; answer 0 picks the YES project, and any other
					// answer picks the NO project.
					if((lContextProjectList.keySet().size() == 2)&&(YESQuestion == true)&&(NOQuestion == true))
					{
						int iRet = GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(), lYesNoQuestion, dialogTitle, 
								0, 3, MXGuiUtils.getApplicationIcon()); 
						if(iRet == 0)
							mSelectedContextProject = lContextProjectYes;
						else
							mSelectedContextProject = lContextProjectNo;
					} 
					else{
						// Otherwise each project's comment becomes one choice in keySet order, and
						// the chosen index selects the project at the same index in
						// optionContextProject.
						String optionChoices[] = new String[lContextProjectList.size()];
						ContextProject optionContextProject[] =  new ContextProject[lContextProjectList.size()];
						int i=0;
						for(String lContextProjectName:lContextProjectList.keySet())
						{
							ContextProject lContextProject = lContextProjectList.get(lContextProjectName);
							optionChoices[i] = lContextProject.getComment();
							optionContextProject[i] = lContextProject;
							i++;
						}	
						int iChoice = MXGuiUtils.showOptionDialog(0, MicroXplorer.getMainFrame(),
								"Do you want to create a new project :",dialogTitle ,  10, 2,
								null, optionChoices, optionChoices[0]);
						// Closing the dialog aborts creation. Every other choice selects the
						// matching context project; choices 0 and 1 also notify analytics.
						switch(iChoice){
						case JOptionPane.CLOSED_OPTION: 

							loadSucceed = false;
							break;
						case 0: 
							mSelectedContextProject = optionContextProject[iChoice];
							if(mSelectedContextProject.getComment().contains("without")){
								this.notifyPluginAnalytics("trastzone_activated", "without TrustZone activated");
							}
							break;
						case 1:
							mSelectedContextProject = optionContextProject[iChoice];
							if(mSelectedContextProject.getComment().contains("with")){
								this.notifyPluginAnalytics("trastzone_activated", "with TrustZone activated");
							}
							break;
						default:
							mSelectedContextProject = optionContextProject[iChoice];
							break;						
						}
					}		
				}
			}
		}
		// Reached with loadSucceed still true unless the chooser was closed.
		if (loadSucceed == true) {
			mcu.setContextProject(mSelectedContextProject);
			// With no context project, TrustZone enablement simply follows availability.
			if(mSelectedContextProject==null)
				mcu.setTrustZoneEnable(mcu.getTrustZoneAvailable());	    
			// A failed creation shows an error dialog naming the reference, the package and the
			// MCU xml file, and makes the method return false.
			if (!MxSystem.getMxSystem().createV3NewConfig(strFamily, strMcu, strPackage, refName, cpn)) {
				GuiUtils.showOptionDialog(getFrame(), "Can't create "+refName+" "+strPackage+" Project: error when loading "+strMcu+".xml file", 
						"New Project",  -1, 0, getFrame().getIconImage());
				loadSucceed = false;
			}
		}
		root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		return loadSucceed;
	}

	/**
	 * Returns false for an index with no MCU info or when newConfig fails.
	 */
	public boolean newMcuScanConfig(int iIndex) {
		final McuInfo mcu = mcuSelection.getInfoForMcuAtIndex(iIndex);
		if(mcu != null) {
			mcuSelection.setSelection(iIndex);
			if(newConfig(mcu.getFamilyName(), mcu.getName(), mcu.getPackage(),mcu.getRefName(),mcu.getCPN())) {
				// The selection is set again after a successful creation, because the
				// EventMxSystemCloseProject handler resets mcuSelection.
				mcuSelection.setSelection(iIndex);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Creates a new project for the target MCU, then imports the given file into it; false when
	 * creation or the import analysis fails.
	 */
	public boolean exportMcuConfig(McuInfo mcu,String file) {
		if(mcu != null) {
			if(newConfig(mcu.getFamilyName(), mcu.getName(), mcu.getPackage(),mcu.getRefName(),mcu.getCPN())) {
				MxSystem.getMxSystem().getImportGPSettingOptions();
				if(MxSystem.getMxSystem().analyseImportConfig(file,true)) {
					// Pins remapped by the pinout-compatible search are registered as manual pin
					// imports before doImportConfig runs, so the import uses them.
					MxSystem.getMxSystem().setAutoImport();
					// the signals of the exported project that their own pin of the MCU cannot take go
					// to the pins the pinout-compatible search names for them
					PinoutCompatibleSearch.getRemappedPins(MxSystem.getMxSystem().getImportSrcMcu(), mcu)
							.forEach(MxSystem.getMxSystem()::setManualPinImport);
					MxSystem.getMxSystem().doImportConfig();
					MxSystem.getMxSystem().completeImportConfig();
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	public boolean isConfigLoaded() {
		return bConfigLoaded;
	}

	public boolean isMcuLoaded() {
		return bMcuLoaded;
	}

	/**
	 * Rebuilt on each EventMcuContextChange once an MCU is loaded, then printed to the output
	 * pane.
	 */
	private HashMap<String,String> faultyStatesList;
	/**
	 * Holds the last boot-ROM check for a boot device; it persists across context changes and is
	 * merged into faultyStatesList each time.
	 */
	private HashMap<String,String> faultyStatesListBootRom;
	private OctospiOstlRulesCalculator octspiOstlRule;
	private BootRomManager bootRomManager;


	/**
	 * Every event advances the current progress bar, but only events whose source is an Mcu or the
	 * MxSystem are handled.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		log.debug("Start propertyChange MainPanel : " + evt.getPropertyName() );

		MxSystem.getMxSystem();
		IGenericProgressBar dialogProgress = MxSystem.getCurrentGenericProgressBar();
		dialogProgress.incProgression();
		if ((evt.getSource() instanceof Mcu) || (evt.getSource() instanceof MxSystem)) {
			// This test stands alone, so EventMxSystemChangeConfig is also checked against the
			// chain that follows.
			if (evt.getPropertyName().equals("EventMxSystemChangeConfig")) {
				updateViewsTabPane();
				if(isLPBAMRibbonBarSelected()) viewsTabPane.setSelectedIndex(0);
				setWizzardMode(bWizzardMode);
				adjustPlacement();
				setTopComponent(viewsTabPane);
			}				
			// A project change registers MCU colours, rebuilds the tabs on the first tab, marks
			// the MCU loaded and unmodified, and prints the boot-ROM faulty states when the MCU
			// has a boot-ROM manager.
			if (evt.getPropertyName().equals("EventMxSystemChangeProject")) {	
				mcuColorsMgr.registerMcuColors(); 
				currentMCU.waitForClock(currentMCU, 3);//init speed
				updateViewsTabPane();
				try{
					viewsTabPane.setSelectedIndex(0);
				}catch(Exception e){} //may be desactivated				
				setWizzardMode(bWizzardMode);
				bMcuLoaded = true;
				resetModified();				
				adjustPlacement();
				setTopComponent(viewsTabPane);

				bootRomManager= this.currentMCU.getBootRomManager();

				if (bootRomManager != null)
				{
					HashMap<String,String> faultyStatesListTemp = bootRomManager.verifyBootRomFaultyStates();
					this.clOutputTabPanel.printIpsAssignmentRules(faultyStatesListTemp);
				}

			}
			else if (evt.getPropertyName().equals("EventGuiEndLoadConfig")) {
				// After loading, memory-map application errors are checked and the ribbon is
				// refreshed with an empty configuration name.
				bConfigLoaded = true;
				IMemoryMapService memoryMapService = MxSystem.getMxMcu().getMemoryMapService();
				if(memoryMapService != null){
					memoryMapService.checkMmtAppRegErrors();
				}
				resetModified();
				getRibbon().UpdateRibbonBar(getCurrentPluginName(),getCurrentProductName(),getCurrentIOCName(),"");
			}
			else if (evt.getPropertyName().equals("EventMcuContextChange")) {
				// Always marks the project modified; the faulty-state checks run only once an MCU
				// is loaded.
				setModified();

				if(this.bMcuLoaded)
				{
					//Reset faulty ips list
					this.faultyStatesList = new HashMap<String,String>();

					bootRomManager= this.currentMCU.getBootRomManager();

					//Verify boot rom faulty states list for the selected boot device

					if (bootRomManager != null)
					{
						// The event's old value names the element that changed; it must be
						// non-null, and it is checked against the boot devices only when it is
						// one.
						if (bootRomManager.IsABootDevice(evt.getOldValue().toString()))
						{
							this.faultyStatesListBootRom = bootRomManager.verifyBootRomFaultyStatesPerBootDevice(evt.getOldValue().toString());
						}
					}
					// Merges the latest boot-ROM result, which may come from an earlier event,
					// into the fresh list.
					this.faultyStatesList.putAll(faultyStatesListBootRom);


					//Verify rules in octospi ostl
					this.octspiOstlRule= this.currentMCU.getOctspiOstlRule();
					if (octspiOstlRule != null)
					{
						// A non-empty OSTL message is added under the MSG_INFO key before the
						// whole list is printed.
						String ostlRuleNonRifMsg=this.octspiOstlRule.verifyOctspiOstlRulePerIp();
						if (!ostlRuleNonRifMsg.isEmpty())
						{
							this.faultyStatesList.put("MSG_INFO",ostlRuleNonRifMsg);
						}
					}
					this.clOutputTabPanel.printIpsAssignmentRules(faultyStatesList);

				}
			}
			else if(evt.getPropertyName().equals("EventMcuMemoryMapChange")) {
				setModified();
			}
			else if(evt.getPropertyName().equals("EventMcuDisableAllPeripherals")||evt.getPropertyName().equals("EventMcuChangeMode") ||
					evt.getPropertyName().equals("EventMcuChangePin") ||
					evt.getPropertyName().equals("EventMcuChangeKeepUser") || 
					evt.getPropertyName().equals("EventMcuConfiguredPin") 		|| 
					evt.getPropertyName().equals("EventMcuSetPinLabel") ||
					evt.getPropertyName().equals("EventMcuSetPinTag") ||
					evt.getPropertyName().equals("EventMcuLockPin") ||
					evt.getPropertyName().equals("EventMcuStackPin") ||
					evt.getPropertyName().equals("EventMcuSetIPParameter")|| 
					evt.getPropertyName().equals("EventMcuSetThirdPartyParameter")|| 
					evt.getPropertyName().equals("EventMcuSetBSP")|| 
					evt.getPropertyName().equals("EventMxSystemImportProject") ||					
					evt.getPropertyName().equals("EventMcuChangePinContext") ||
					evt.getPropertyName().equals("EventGuiEditConstant")   ||
					evt.getPropertyName().equals("EventMcuRestorePinOut") ||
					evt.getPropertyName().equals("EventMcuRemoveThirdParty") ||
					evt.getPropertyName().equals("EventGuiDmaDelete") ||
					(evt.getPropertyName().equals("EventGuiRisupChange")
							&& evt.getNewValue() != null
							&& evt.getNewValue() instanceof Boolean
							&& (((Boolean)evt.getNewValue()).booleanValue() == true))||
					(evt.getPropertyName().equals("EventGuiRifChange"))){

				// Events in this list only mark the project modified. EventGuiRisupChange counts
				// only when its new value is Boolean true.
				setModified();
			} else if (evt.getPropertyName().equals("EventProjectSettingsChange")){
				setModified(); 
			} else if (evt.getPropertyName().equals("EventMxSystemCloseProject")){
				// Closing resets the LPBAM configuration, the configurator, LPBAM mode and the
				// palette, then selects the last tab, deactivates its plugin, clears both loaded
				// flags, and puts the home panel back on top.
				currentLPBAMConfiguration = "";
				//Clear ProjectConfigurator Device Persistent Configuration
				MxSystem.getMxSystem().getProjectConfigurator().reset();
				isLPBAMRibbonSelected = false;		
				STLookAndFeel.setPurplePalette(false);
				resetModified();
				mcuSelection.resetSelection() ;				
				viewsTabPane.setSelectedIndex(viewsTabPane.getTabCount()-1);
				PluginView plugin = getPluginView(viewsTabPane.getTabCount()-1);
				plugin.deactivatePlugin();									
				bConfigLoaded = false;
				bMcuLoaded = false;
				adjustPlacement();
				setTopComponent(homePanel);

			} else if (evt.getPropertyName().equals("EventGuiShowOutputTab")) {	
				// The old value is the component that asked to be shown. Its parent chain is
				// walked until a direct child of the output pane is found, and that tab is
				// selected. For example, a text area inside a scroll pane inside an output tab
				// selects that output tab.
				setOutputTabVisible(true);
				clOutputTabPanel.setOutTabVisible();
				Component fireComp = (Component) evt.getOldValue();
				ArrayList<Component> tabComponents = new ArrayList<>(Arrays.asList(clOutputTabPanel.getComponents()));
				Component fireCompParent = fireComp;
				while (fireCompParent != null) {
					if (tabComponents.contains(fireCompParent)) {
						clOutputTabPanel.setSelectedComponent(fireCompParent);
						break;
					}
					fireCompParent = fireCompParent.getParent();
				}
			}else if (evt.getPropertyName().equals("EventGuiRestorePinout")) {
				// Asks each BSP IP of the current MCU to restore its pinout.
				if(currentMCU!= null){
					List<BspIp> ips = currentMCU.getBspIp();
					if(!ips.isEmpty())
						for (BspIp ip : ips) {
							ip.restorePinout();
						}
				}			

			}
		} 

		log.debug("End propertyChange MainPanel : " + evt.getPropertyName() );
	}	


	/**
	 * Requires a selected tab whose title matches a plugin view name, since that plugin is resized
	 * without a null check.
	 */
	public void adjustPlacement() {			
		this.validate();	
		PluginView pv =  getSelectedPluginView();
		pv.resize();
	}



	/**
	 * Return Mx frame handler 
	 */
	public Frame getFrame() {
		return pFrame.getRootFrame();
	}



	/**
	 * Return Mx main panel handler 
	 */
	public Object getMainPanel() {
		return this;
	}

	@Override
	public void showPluginView(String viewName) {
		PluginManage.getPlugin(viewName);
		// Tool plugins resolve to the Tools tab, and names without a tab leave the selection
		// unchanged.
		int idx = getPluginView(viewName);
		if(idx != -1 )
			viewsTabPane.setSelectedIndex(idx);
	}

	/*
	 * Registers the command line commands used for testing and validation.
	 */
	private void initCommands(){
		// Each registration gives the command text, its help string, the expected argument count,
		// and a listener whose boolean result reports success.
		CommandLineManager.addCommand("load", "load <mcu>: open mcu xml file", 1 , new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				// Closes the current project and uses a custom board before creating the MCU
				// project, with args[0] as both the MCU name and the reference; the CPN comes from
				// args[1] when present, otherwise "".
				closeConfig();	
				MxSystem.getMxBoard().setBoardName("custom");
				if(args.length > 1 && args[1]!=null)
					return newConfig("",args[0],"",args[0],args[1]);
				else
					return newConfig("",args[0],"",args[0],"");
			}		
		});
		CommandLineManager.addCommand("config load", "load < file>: open saved config", 1 , new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				boolean bRet = false;
				if(m_clFileManagerPlugin != null){
					// The File Manager task answers an Integer, and only 1 counts as success.
					if(((Integer)m_clFileManagerPlugin.getSpecificTask(FileManager_LoadConfigurationCte, args[0])).intValue() == 1)
						bRet = true;
				}
				return bRet;
			}		
		});	
		CommandLineManager.addCommand("simulate cubeIDE", "simulate CubeIDE true|false", 1 , new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				// Changes only the isIdeMode flag, then refreshes the ribbon so that IDE-dependent
				// parts follow.
				boolean set = Boolean.valueOf(args[0]).booleanValue();			
				isIdeMode = set;
				clMainRibbonBar.UpdateRibbonBar(currentProjectPlugin,getCurrentProductName(),getCurrentIOCName(),"");
				return true;
			}		
		});

		CommandLineManager.addCommand("import add_compatibility_rule", "hack_rules < file>: open saved config", 4 , new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				boolean bRet = false;
				// Builds regex rename rules that move an IP channel and its pin during import. The
				// channel index is the third character of a channel name; for example, args TIM1
				// CH1 CH2 PB3 give the indexes "1" and "2", and the source pin is the pin
				// currently mapped to the TIM1_CH1 signal.
				MxSystem.getMxSystem().getProperties().loadCompatibilityRules();
				System.out.println("before add import rules"+MxSystem.getMxSystem().getApplicableRules().getlistofRules().size());
				List<Rule> tempList = new ArrayList<Rule>();
				System.out.println(" Pin for signal to change channel"+MxSystem.getMxSystem().getMcu().getSignal(args[0]+"_"+args[1]).getMappedPin().getName());
				Rule tempRules;
				String IPName=args[0];
				String SrcChannel=args[1];
				String SrcChannelIndex=SrcChannel.substring(2, 3);
				String DestChannel=args[2];
				String DestChannelindex=DestChannel.substring(2, 3);
				String SrcPin=MxSystem.getMxSystem().getMcu().getSignal(args[0]+"_"+args[1]).getMappedPin().getName();
				String DestPin=args[3];



				// $1 means to group parameter from first expression inside the parentheses
				// $2 means to group parameter from second expression inside the parentheses

				tempRules=new Rule("", ".*\\.Signal","(.*)"+IPName+"_"+SrcChannel,"$1"+IPName+"_"+DestChannel,"__No_Separator","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);

				// In the matching keys, rewrites the channel signal name wherever it appears,
				// keeping the text before and after it through $1 and $2.
				tempRules=new Rule("", "SH\\.S.*","(.*)"+IPName+"_"+SrcChannel+"(.*)","$1"+IPName+"_"+DestChannel+"$2",",","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);

				// Renumbers Generation, Compare and Output parameters from the source index to the
				// destination index, for example Compare1 to Compare2.
				tempRules=new Rule("", "SH\\.S.*|"+IPName+"\\.IPParameters","(.*)(Generation|Compare|Output)"+SrcChannelIndex+"(.*)","$1$2"+DestChannelindex+"$3",",","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);

				
					// Renumbers a bare CH<index> that is not preceded by a character from the IP
					// name's class.
					tempRules=new Rule("", "SH\\.S.*|"+IPName+"\\.IPParameters","([^"+IPName+"_])(CH)"+SrcChannelIndex+"(.*)","$1$2"+DestChannelindex+"$3",",","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);

	

				// The same renumbering inside keys of the IP itself, for values of the form
				// a-bGeneration1, keeping the dash.
				tempRules=new Rule("", "|"+IPName+"\\..*","(.*)-(.*)(Generation|Compare|Output)"+SrcChannelIndex+"(.*)","$1-$2$3"+DestChannelindex+"$4",",","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);

				tempRules=new Rule("", "|"+IPName+"\\..*","(.*)(CH)"+SrcChannelIndex+"(.*)","$1$2"+DestChannelindex+"$3",",","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);

				// Moves the pin's Signal key from the source pin to the destination pin; the
				// remaining rules rename the pin in the Mcu keys and in keys that start with the
				// pin.
				tempRules=new Rule("", ".*\\.Signal",SrcPin+"\\.Signal",DestPin+".Signal","__No_Separator","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);


				tempRules=new Rule("", "Mcu\\.(.*)","(.*)"+SrcPin+"(.*)","$1"+DestPin+"$2","__No_Separator","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);

				tempRules=new Rule("",SrcPin+"(.*)",SrcPin+"(.*)",DestPin+"$1","__No_Separator","");
				MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
				System.out.println("after add import rules"+MxSystem.getMxSystem().getApplicableRules().getlistofRules().size());

				bRet = true;
				return bRet;
			}
		});
		CommandLineManager.addCommand("isPluginError", "isPluginError <pluginName>, where pluginName can be \"Clock Configuration\", \"Pinout & Configuration\"", 1, new CommandLineListener() {

			public boolean onCommandEntered(String[] args) {

				String pluginName = args[0];
				// Prints the plugin's error state and returns true only when the plugin has a tab.
				int index = getPluginView(pluginName);
				if (index != -1){
					PluginView pw = getPluginView(index);
					if(pw == null) {
						System.out.println("Plugin view not found for " +pluginName);
						return false;
					}
					System.out.println(pluginName + " Error: " + pw.isPluginError());
					return true;
				}
				System.out.println("Plugin not found: "+ pluginName );
				return false;

			}

		}); 


		CommandLineManager.addCommand("config save", "save: save config", 0 , new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				// Returns the Boolean answered by the File Manager save task.
				if(m_clFileManagerPlugin != null)
					return (Boolean)m_clFileManagerPlugin.getSpecificTask(FileManager_SaveConfigurationCte, "");
				else
					return false;
			}
		});	
		CommandLineManager.addCommand("config saveas", "save < file>: save config", 1 , new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				if(m_clFileManagerPlugin != null) {
					// check extension 
					if(!args[0].toLowerCase().endsWith(".ioc")) {
						// A missing .ioc extension is appended. A bare name is then placed in a
						// folder of its own beside the current project folder: with the current
						// file /w/proj/proj.ioc and the argument "new", the target becomes
						// /w/new/new.ioc.
						args[0] += ".ioc";
					}
					// when no path is given, place the .ioc in a folder named after it
					if(!args[0].contains("/") && !args[0].contains("\\")) {
						// project name
						String dirname = args[0].replaceAll("\\.[^.]*$","");
						// get the current project path;
						String dir = (String)m_clFileManagerPlugin.getSpecificTask(FileManager_GetPathFileNameCte, null);
						// Goes from the current .ioc file up two levels to the folder that
						// contains the project folder.
						dir = new File(dir).getParentFile().getParent();
						if(dir != null) {
							// update path with project path
							args[0] = dir + "/" + dirname + "/" + args[0];						
						}
					}
					File file = new File(args[0]);
					List<String> param = new ArrayList<String>();
					param.add(file.getName());
					param.add(file.getAbsolutePath());
					// The project name and path are set through the command line before the
					// save-as, with the name stripped of its extension and the path being the
					// target's grandparent folder.
					CommandLineManager.runCommand("project name "+ param.get(0).replaceAll("\\.[^.]*$", ""));
					CommandLineManager.runCommand("project path "+ file.getParentFile().getParent());
					return (Boolean)m_clFileManagerPlugin.getSpecificTask(FileManager_SaveConfigurationAsCte, param);
				}
				else
					return false;
			}
		});	
		CommandLineManager.addCommand("exit_mx", "exit_mx: leave mx same way than exit menu", 0 , new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {

				MainPanel.this.getFileManagerPlugin().getSpecificTask(FileManager_ExitCte, null);

				return true;
			}
		});	
		CommandLineManager.addCommand("get version", "print current version", 0 , new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {			
				System.out.println(About.getVersion());
				return true;
			}
		});
		CommandLineManager.addCommand("generate code", "generate code <path>", 1, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				try {
					// Lets the Configuration plugin prepare its code inputs, when present, before
					// generating.
					IMainframe   iMainFrame = pFrame;
					PluginView pluginView = iMainFrame.getMainPanel().getPlugin("Configuration");
					if (pluginView != null) pluginView.setSpecificCodeInputs();

					// The status is reset to DONE first, so only a status set during this
					// generation is reported: DONE and WARNING succeed, any other value or an
					// exception fails.
					CodeGenerator.setStatus("DONE", "");
					CodeGenerator.generateCode(args[0],MicroXplorer.getDataBaseInstallationPath(), MicroXplorer.getDefaultDataBaseInstallationPath());
					String status = CodeGenerator.getStatus();

					switch (status) {
					case "DONE":
						System.out.println("Code succesfully generated under " + args[0]);
						return true;
					case "WARNING":
						System.out.println("Code generated with a warning under " + args[0]);
						return true;
					default:
						System.out.println("Error " + status + " generating code under " + args[0]);
						break;
					}
					return false;
				} catch (Exception e) {
					System.out.println("Exception in code generation " + e);
					return false;
				}
			}
		});	
		CommandLineManager.addCommand("set tpl_path", "set tpl_path <path>:set your template source path", 1, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {


				// The template folder is stored even when it does not exist; the command then
				// returns false with a warning.
				boolean isTplPathExist = true;
				CodeGenerator.setsExternalDefaultTemplateFolder(args[0]);
				CodeGenerator.setUseTemplateArguments(true);
				File folder = new File(args[0]);
				if(folder.exists() == false){System.out.println("Warning on template settings: the source path doesn't exists");isTplPathExist = false;}
				return isTplPathExist;
			}
		});	
		CommandLineManager.addCommand("set dest_path", "set dest_path <path>:set your template destination path", 1, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				// Sets the destination folder and turns on template arguments; it always succeeds.
				CodeGenerator.setsExternalDefaultDestinationFolder(args[0]);
				CodeGenerator.setUseTemplateArguments(true);

				return true;
			}
		});
		CommandLineManager.addCommand("get tpl_path", "get tpl_path:get your template source path", 0, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				System.out.println(CodeGenerator.getsExternalDefaultTemplateFolder());

				return true;
			}
		});	
		CommandLineManager.addCommand("get dest_path", "get dest_path:get your template destination path", 0, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				System.out.println(CodeGenerator.getsExternalDefaultDestinationFolder());

				return true;
			}
		});	
		CommandLineManager.addCommand("setprop", "set a system property: setprop <property> <value>", 2, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {				
				// Sets a JVM system property, for example MX_SKIP_POPUP, which newConfig reads.
				System.setProperty(args[0], args[1]);
				return true;
			}
		});		
		CommandLineManager.addCommand("getprop", "get a system property: getprop <property>", 1, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {				
				System.out.println(System.getProperty(args[0]));
				return true;
			}
		});		
		CommandLineManager.addCommand("getenv", "get an environment variable: getenv <variable>", 1, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {				
				System.out.println(System.getenv(args[0]));
				return true;
			}
		});	
		CommandLineManager.addCommand("xcopy", "xcopy \n\t<sw_vendor> \n\t<sw_version> " +
				"\n\t<example_name> \n\t<example_path> " +
				"\n\t<ide:all|iar|keil|swb|cube> default:all " +
				"\n\t<copy_fw:NONE|LITE|FULL> default:LITE " +
				"\n\t<opt:user_example_path> default:$HOME/STM32CubEX " +
				"\n\t<opt:fw_path> default:$HOME/STM32Cube/Repository " +
				"\n\t<opt:board_name> default: empty " +
				"\nDescription: Open cube example test " +
				"\nExample: xcopy \"STMicroelectronics\" \"X-CUBE-BLE2_V3.2.0\" \"Beacon\" \"/Projects/NUCLEO-L476RG/Applications/Beacon\" \"all\" \"LITE\" \"\" \"\" \"NUCLEO-L476RG\"", 9, new CommandLineListener(){
					public boolean onCommandEntered(String[] args) {	

						// Needs all nine arguments. copy_fw must name a copyFwOptEnum constant,
						// because valueOf converts it.
						ExampleToolKit xtk = new ExampleToolKit();
						boolean ok = false;
						List<String> sMessage = new ArrayList<String>();
						String sw_vendor = args[0];
						String fw_version = args[1];
						String cubex_name = args[2];
						String cubex_dir = args[3];
						String ide = args[4];
						String copy_fw = args[5];
						String usr_cubex_root_path = args[6];
						String fw_root_path = args[7];
						String board_name = args[8];

						if (ExampleToolKit.copyFwOptEnum.valueOf(copy_fw).toString().isEmpty()){
							return ok;
						}

						// Reports success once the copy call returns; messages collected in
						// sMessage are not printed.
						xtk.copy(null,sw_vendor,fw_version,cubex_name,cubex_dir,ide,ExampleToolKit.copyFwOptEnum.valueOf(copy_fw),usr_cubex_root_path,fw_root_path,board_name,"",false,sMessage);

						ok = true;
						return ok;
					}
				});

		CommandLineManager.addCommand("xts", "example testsuite", 0, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {			
				System.out.println(CodeGenerator.getsExternalDefaultDestinationFolder());

				// Logs version, name and folder for every example in the database, then the total
				// count.
				DbExamples dbMan = DbExamples.getDbManager();
				List<ExampleInfo> examplelist = dbMan.getAllExamples();

				for(int i = 0; i < examplelist.size(); ++i){
					ExampleInfo example = examplelist.get(i);
					String fwVersion = example.getSwPackVersion();
					String example_name = example.getName();
					String example_path = example.getFolderName();

					log.info(" " +fwVersion +" | " +example_name +" | "+ example_path);

				}
				log.info("Total Example(s): " + examplelist.size());
				return true;
			}
		});

		CommandLineManager.addCommand("xtest", "xtest <args> : example test command", 0, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {

				boolean ok = false;

				// The example validation kit receives the raw arguments and decides the result.
				ExampleValidationKit xvk = new ExampleValidationKit();
				ok = xvk.xtest(args);						

				return ok;
			}
		});

		CommandLineManager.addCommand("xbuild", "xbuild <project_path>" +
				"\nDescription: automatic build command" +
				"\nExample: xbuild \"C:\\Users\\jdoe\\STM32Cube\\Example\\CORTEX_MPU\"", 1, new CommandLineListener(){
					public boolean onCommandEntered(String[] args) {	

						boolean ok = false;						

						String uxe_path = args[0];	

						ExampleValidationKit xvk = new ExampleValidationKit();
						ok = xvk.xbuild(uxe_path);						

						return ok;
					}
				});

		CommandLineManager.addCommand("popupwrapper set", "set popup wrapper on", 0, new CommandLineListener(){
			public boolean onCommandEntered(String[] strings) {

				// Installs the shared popup wrapper so that popups can be answered from recorded
				// answers.
				MxPopupWrapper wrapper = MxPopupWrapper.getMxWrapper();
				wrapper.install();
				return true;
			}
		});
		CommandLineManager.addCommand("popupwrapper unset", "set popup wrapper off", 0, new CommandLineListener(){
			public boolean onCommandEntered(String[] strings) {

				MxPopupWrapper wrapper = MxPopupWrapper.getMxWrapper();
				wrapper.uninstall();
				return true;
			}
		});
		CommandLineManager.addCommand("popupwrapper record_answer", "popupwrapper record <popup title> <popup answer> \n" +
				"\t<popup title>: The Popup Title that should be wrapped \n"+
				"\t<popup answer>: The answer you would like to be returned by the popup:\n"+
				"\t\t answers could be OK, YES, NO, CANCEL, CLOSE, BUTTON_1..9\n"
				, 2, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				MxPopupWrapper wrapper = MxPopupWrapper.getMxWrapper();
				int answer = 0;
				// Answers are case-insensitive. YES and OK both map to OK_OPTION, and BUTTON_n
				// maps to n, so "BUTTON_3" becomes 3. An unknown word or a bad number uninstalls
				// the wrapper and fails.
				String strAnswer = args[1].toLowerCase();
				switch(strAnswer){
				case "yes":
				case "ok":  answer = JOptionPane.OK_OPTION;  break;
				case "no":  answer = JOptionPane.NO_OPTION; break;
				case "cancel": answer = JOptionPane.CANCEL_OPTION; break;
				case "close": answer = JOptionPane.CLOSED_OPTION; break;
				default:
					if(strAnswer.startsWith("button_"))
					{
						String strRadio = strAnswer.replaceAll("button_", "");
						try{
							int radioNb = Integer.parseInt(strRadio);
							answer = radioNb;
						}
						catch(NumberFormatException e){
							log.error("Error command popupwrapper record_answer: bad BUTTON number : "+e.getMessage());
							wrapper.uninstall();
							return false;
						}
					}
					else
					{
						log.error("Error command popupwrapper record_answer: found "+strAnswer+" answer, should be OK, YES, NO, CANCEL, CLOSE, BUTTON_0..9");
						wrapper.uninstall();
						return false;
					}
				}
				// Records the answer for popups whose title equals args[0].
				wrapper.addAttemptedAnswer(args[0], answer);
				return true;
			}
		});
		CommandLineManager.addCommand("popupwrapper unrecord_answer", "popupwrapper record <popup title> <popup answer> \n" +
				"\t<popup title>: The Popup Title that should be unwrapped \n"
				, 1, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {
				MxPopupWrapper wrapper = MxPopupWrapper.getMxWrapper();
				// Forgets the answer recorded for the popup titled args[0].
				wrapper.removeAttemptedAnswer(args[0]);
				return true;
			}
		});
		CommandLineManager.addCommand("xcubedl", "xcubedl <packname> : X-CUBE Download", 1, new CommandLineListener(){
			public boolean onCommandEntered(String[] args) {	

				boolean ok = false;
				// Downloads the pack named in args[0] through the validation kit and returns its
				// result.
				ExampleValidationKit xvk = new ExampleValidationKit();
				ok = xvk.xcubedl(args[0]);						
				return ok;
			}
		});





	}
	/**
	 * Remove all plugin view tab (to recreate them in conformity of the current config)
	 */
	private void removePluginTabs() {
		// The listener is detached while tabs are removed, so removing them neither deactivates
		// nor activates plugins.
		viewsTabPane.removeChangeListener(viewTabPaneChangeListener);
		viewsTabPane.removeAll();
		viewsTabPane.addChangeListener(viewTabPaneChangeListener);
	}

	private void updateViewsTabPane() {
		// Adds one tab per visible, non-tool plugin in plugin order, and disables the tabs of
		// plugins that are unavailable.
		removePluginTabs();
		int pluginidx = 0;
		// Reset together with the rebuild, so the next tab change deactivates the plugin on tab 0.
		idxForActivePlugin = 0;
		viewsTabPane.removeChangeListener(viewTabPaneChangeListener);
		for(PluginView plugin : PluginManage.getPlugins()) {
			if (plugin.isVisible() && ! plugin.isTool()) {
				viewsTabPane.add(plugin.getViewName(),plugin.getUI());
				pluginidx = viewsTabPane.getTabCount()-1;
				viewsTabPane.setToolTipTextAt(pluginidx, plugin.getTooltipText());
				if (!plugin.isAvailable())
					viewsTabPane.setEnabledAt(pluginidx, false);
			}
		}
		// Selects the last tab while the listener is still detached, so the rebuild activates no
		// plugin; this requires at least one tab.
		viewsTabPane.setSelectedIndex(viewsTabPane.getTabCount()-1);
		viewsTabPane.addChangeListener(viewTabPaneChangeListener);
	}

	private void setTopComponent(Component comp) { 
		// The divider location is saved and restored around the swap, so changing the top
		// component does not move the split.
		int lastLocation = centerPanel.getDividerLocation(); 

		bTopIsHome = (comp instanceof HomePanel);

		centerPanel.setLeftComponent(comp);
		// The border colour follows the palette: fuchsia in LPBAM purple mode, otherwise the white
		// background colour.
		if (STLookAndFeel.isPurplePalette())
			centerPanel.setBorder(new LineBorder(STGraphicChart.Fuchsia.getColor(), STGuiConst.WHITEBORDER_THICKNESS.intValue()));
		else
			centerPanel.setBorder(new LineBorder(STGraphicChart.getWhiteBackgroundColor(), STGuiConst.WHITEBORDER_THICKNESS.intValue()));
		centerPanel.setDividerLocation( lastLocation);

	}

	private UserPreferencesView userPreferences;

	public void setDefaultEnvironment() {

		// Needs the frame's menu bar, and is called from initialization() after plugin discovery.
		MenuBar clMenuBar = pFrame.getMxpMenuBar();

		userPreferences = new UserPreferencesView(getFrame());
		JMenu helpMenu = clMenuBar.getStandardMenu(IPluginMenuBar.standardMenu.HELP_MENU);

		// Adds a User Preferences item to the Help menu that shows the preferences view built just
		// above.
		JMenuItem settings = helpMenu.add(new JMenuItem("User Preferences"));				
		settings.addActionListener(new ActionListener(){		
			public void actionPerformed(ActionEvent e) {
				userPreferences.show();
			}		
		});	

		// The output pane is reset before plugins add their tabs to it.
		clOutputTabPanel.reset();
		//MenuBar panel
		for(PluginView clPluginMenu : PluginManage.getPluginsMenu()){
			if (clPluginMenu.isVisible()){
			 clPluginMenu.addToMenuBar(clMenuBar);
			 clPluginMenu.addToToolBar(clToolBarPanelWest);
			 clPluginMenu.addToOutputTab(clOutputTabPanel);
			 clPluginMenu.addToUserPreferences(userPreferences);
			}
		}
		//Ribbon bar and Plugin panel
		for(PluginView clPluginView : PluginManage.getPlugins()){
			// Menu plugins also add output tabs, while view plugins add ribbon entries instead;
			// both kinds add menu, toolbar and preference entries.
			if (clPluginView.isVisible()) {
				clPluginView.addToMenuBar(clMenuBar);
				clPluginView.addToToolBar(clToolBarPanelWest);
				clPluginView.addToRibbonBar(clMainRibbonBar);
				clPluginView.addToUserPreferences(userPreferences);
			}
		}
	}	

	private void setWizzardMode(boolean bSet) {
		bWizzardMode = bSet;
	}

	/**
	 * Finds the plugin whose view name equals the tab title at the given index; returns null when
	 * no plugin has that view name.
	 */
	private PluginView getPluginView(int index) {
		// Linear search where the first plugin with an equal view name wins.
		String tabName = viewsTabPane.getTitleAt(index);
		for(Iterator<PluginView> iterPlugin = PluginManage.getPlugins().iterator(); iterPlugin.hasNext();){
			PluginView plugin = iterPlugin.next();				
			if (plugin.getViewName().compareTo(tabName) == 0) {
				return plugin;
			}
		}	
		return null;
	}

	/**
	 * Returns the tab index of the plugin of that view name by counting only visible, non-tool
	 * plugins, in the same order updateViewsTabPane adds them. A tool plugin maps to the index of the
	 * "Tools" tab. Returns -1 when there are no tabs or no visible plugin matches.
	 */
	private int getPluginView(String viewName) {
		int index = -1;
		if (viewsTabPane.getTabCount() == 0)
			return  -1;
		// Counts visible, non-tool plugins ahead of the match. For example, with A visible, B a
		// tool and C visible, C maps to index 1.
		int cpt = 0;
		for (PluginView plugin : PluginManage.getPlugins()) {			
			if (plugin.getViewName().equals(viewName) && plugin.isVisible()) {
				// A tool plugin maps to the Tools tab index through a recursive lookup.
				if (plugin.isTool()) {
					index = getPluginView("Tools");
				}
				else
					index = cpt;
				break;
			}else if (plugin.isVisible() && !plugin.isTool()) {
				cpt++;
			}
		}	
		return index;

	}

	/**
	 * Same lookup as getPluginView(int) for the selected tab; callers dereference the result
	 * directly, so the selected title must match a plugin's view name.
	 */
	private PluginView getSelectedPluginView(){
		// Throws if no tab is selected.
		String tabName = viewsTabPane.getTitleAt(viewsTabPane.getSelectedIndex());		
		for(Iterator<PluginView> iterPlugin = PluginManage.getPlugins().iterator(); iterPlugin.hasNext();){
			PluginView plugin = iterPlugin.next();				
			if (plugin.getViewName().compareTo(tabName) == 0) {
				return plugin;
			}
		}	
		return null;
	}

	void resizeToolBarHeight(){
		// Each call makes the toolbar 5 pixels taller than its current height.
		clToolBarPanelWest.setPreferredSize(new Dimension(clToolBarPanelWest.getWidth(), clToolBarPanelWest.getHeight()+5));
	}

	public void displayDdrLogOutputPanel(boolean status) {
		clOutputTabPanel.displayDdrLogOutputPanel(status);
	}

	public void  printDdrInteractiveLogMessage(String msg){
		clOutputTabPanel.printDdrInteractiveLogMessage(msg);
	}
	@Override
	public final String getCtxDocDatabaseRootPath() {
		return MicroXplorer.getDefaultDataBaseInstallationPath();
	}

	//Firmware package root path of the current project
	@Override
	public final String getFWRootPath() {
		String firmwareRootPath = (String)(PluginManage.getPlugin("Project Manager")).getSpecificTask(ProjectManager_getFWPath,null);
		// A firmware path that is set and is not "C:\" is the project's own and is returned as is.
		// Otherwise the path is derived from the Updater repository and the first firmware
		// matching the family without its "STM32" prefix.
		if(firmwareRootPath == null || firmwareRootPath.isEmpty() || firmwareRootPath.equals("C:\\"))
		{
			PluginView clUpdater = PluginManage.getPlugin("Updater");

			// Backslashes become forward slashes before the sub-path is joined. For example, a
			// repository "C:\Repo" with the sub-path "Pkg" gives "C:/Repo/Pkg".
			String sRepositoryFolder = ((String)clUpdater.getSpecificTask(Updater_getRepositoryFolderCte,null)).replace("\\", "/");
			// The family with its prefix removed is the key for the Updater's firmware name list.
			String sMcuReference = currentMCU.getFamily().replace("STM32","");
			List<String> sFirmwareNameList = (List<String>)clUpdater.getSpecificTask(Updater_getDbFirmwareNameListCte,sMcuReference);
			// Returns "" when no firmware matches that family.
			if(sFirmwareNameList.isEmpty())
				return "";
			// Only the first matching firmware name is used. An empty sub-path yields a path under
			// the repository that marks the firmware as unavailable.
			String sProjectFwPackage = (String)clUpdater.getSpecificTask(Updater_getFirmwareSubPathCte,sFirmwareNameList.get(0));
			if(!sProjectFwPackage.isEmpty())
				firmwareRootPath = sRepositoryFolder + (!sRepositoryFolder.endsWith("/") ?  "/" : "") + sProjectFwPackage;
			else
				firmwareRootPath = sRepositoryFolder+"/STM32Cube_FW_NOT_AVAILABLE";
		}
		return firmwareRootPath;
	}

	// requeste url for download a file from a technical document object
	// and retreive url of file
	@Override
	public final String getUrl(TechDoc doc) {
		// The download request returns a result code and a target folder, and the URL returned is
		// that folder joined to the document's unique name.
		String targetFileName = doc.getUniqueName();
		String targetPathName = "";
		Object [] result = WebUtils.requestDownloadUrl(doc,targetFileName,null,null);

		int res = (Integer)result[0];
		targetPathName =(String) result[1];

		// Result code 4 makes this method return null; every other code returns the folder and
		// file name.
		if(res != 4) {
			return (targetPathName+targetFileName);
		}
		else {
			return null;
		}
	}
	@Override
	public Image getApplicationIcon() {
		return MXGuiUtils.getApplicationIcon(); 
	}
	@Override
	public boolean isLPBAMRibbonBarSelected() {
		return isLPBAMRibbonSelected;
	}


	/**
	 * @return the viewsTabPane
	 */
	public JTabbedPane getViewsTabPane() {
		return viewsTabPane;
	}

	/**
	 * @param viewsTabPane the viewsTabPane to set
	 */
	public void setViewsTabPane(JTabbedPane viewsTabPane) {
		this.viewsTabPane = viewsTabPane;
	}

	/**
	 * @return the clToolBarPanelWest
	 */
	public ToolBars getClToolBarPanelWest() {
		return clToolBarPanelWest;
	}

	/**
	 * @param clToolBarPanelWest the clToolBarPanelWest to set
	 */
	public void setClToolBarPanelWest(ToolBars clToolBarPanelWest) {
		this.clToolBarPanelWest = clToolBarPanelWest;
	}
	public boolean isIsApplet() {
		return isApplet;
	}
	public void setIsApplet(boolean isApplet) {
		this.isApplet = isApplet;
	}
	public void setExternalTrustedPackageCreatorLocation(
			String externalTrustedPackageCreatorLocation) {	
		MxSystem.getMxSystem().setExternalTrustedPackageCreatorLocation(externalTrustedPackageCreatorLocation);
	}
	public OutputsTabPane getClOutputTabPanel() {
		return clOutputTabPanel;
	}
	public void setClOutputTabPanel(OutputsTabPane clOutputTabPanel) {
		this.clOutputTabPanel = clOutputTabPanel;
	}

	public String getCurrentProductName(){
		// For example, an MCU name joined to a loaded board's name gives "name  -  board"; with no
		// board it gives the MCU name alone.
		String productName = getCurrentMcuName();
		String boardName = getCurrentBoardName();
		if (!boardName.isEmpty()) productName = productName + MCU_BOARD_SEPARATOR + boardName; 
		return productName;
	}

	public String getCurrentMcuName() {
		return currentMCU.getName();
	}

	public String getCurrentMcuCPN(){
		return currentMCU.getCPN();
	}

	public String getCurrentBoardName() {
		// The name "custom", a null name or a board that is not loaded all yield "", so product
		// names exclude them.
		String boardName = MxSystem.getMxBoard().getBoardName();
		// Look if there is a board loaded
		return (boardName!= null && !boardName.equals("custom") && MxSystem.getMxBoard().isBoardLoaded()? boardName : "");
	}

	/**
	 * Depends on getSelectedPluginView finding a match; otherwise it throws.
	 */
	public String getCurrentPluginName(){
		return getSelectedPluginView().getViewName();
	}


	/**
	 * Asks the File Manager plugin for the current file name; that plugin must be present.
	 */
	public String getCurrentIOCName() {
		return (String) getFileManagerPlugin().getSpecificTask(FileManager_GetFileNameCte, null);
	}

	public RibbonBar getRibbon() {
		return clMainRibbonBar;
	}

	@Override
	public String getApplicationVersion() {
		return About.getVersion();
	}

	@Override
	public boolean isDebugMode() {
		return MicroXplorer.isDebugMode();
	}
	@Override
	public void checkUpdateStatusChangeNotification(boolean newUpdatesAvailable,boolean unseenUpdatesAvailable) {
		log.debug("CheckUpdate notification: " + newUpdatesAvailable + unseenUpdatesAvailable);
		try {
			// Each notification starts its own thread, so this call returns at once even when it
			// arrives before initialization() has finished.
			RunInThread runInThread = new RunInThread(newUpdatesAvailable,unseenUpdatesAvailable);
			Thread updateThread = new Thread(runInThread);
			updateThread.start();
			log.debug("CheckUpdate notification launched: ");
		}
		catch(Exception ex) {
			log.error("Unexpected exception : " + ex.getMessage());
		}
	}

	public synchronized boolean getNewUpdatesAvailable() {
		return newUpdatesAvailable;
	}

	private synchronized void setNewUpdatesAvailable(boolean newUpdatesAvailable) {
		this.newUpdatesAvailable = newUpdatesAvailable;
	}

	public synchronized boolean getUnseenUpdatesAvailable() {
		return unseenUpdatesAvailable;
	}

	private synchronized void setUnseenUpdatesAvailable(boolean unseenUpdatesAvailable) {
		this.unseenUpdatesAvailable = unseenUpdatesAvailable;
	}

	/**
	 * Carries one update notification into a background thread and applies it once the panel is
	 * initialized.
	 */
	public final class RunInThread implements Runnable {
		private final boolean newUpdatesAvailable;
		private final boolean unseenUpdatesAvailable;

		/**
		 * Set when the wait is interrupted; the flags are then left unchanged and no event is
		 * fired.
		 */
		private volatile boolean stopped = false;

		public RunInThread(final boolean newUpdatesAvailable,final boolean unseenUpdatesAvailable){
			this.newUpdatesAvailable = newUpdatesAvailable;
			this.unseenUpdatesAvailable = unseenUpdatesAvailable;
		}

		/**
		 * Polls every 300 ms until isInitialized is true or the thread is interrupted.
		 */
		private void waitInitialisation(){
			while(stopped == false && isInitialized == false){
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					stopped = true;
				}
			}			
		}

		public void run(){
			log.debug("Start RunInThread :");
			try {
				waitInitialisation();
				// Sets both flags through the synchronized setters, then fires EventGuiNewUpdate
				// so listeners can read them.
				if(stopped == false) {
					setNewUpdatesAvailable(newUpdatesAvailable);
					setUnseenUpdatesAvailable(unseenUpdatesAvailable);
					MxSystem.MxFirePropertyChange("EventGuiNewUpdate", "", "Never Mind");
				}
				log.debug("End RunInThread :");
			}
			catch(Exception ex) {
				log.error("Unexpected extion while running RunInThread: " + ex.getMessage());
			}
		}
	}	
	@Override
	public Frame getApplicationMainFrame() {
		return getFrame();
	}

	@Override
	public boolean isPopupWrapperEnabled() {
		return MxPopupWrapper.getMxWrapper().isInUsed();
	}

	@Override
	public IPluginDBAccessor getPluginDBAccessor() {
		return MicroXplorer.getPluginDBAccessor();
	}

	void setIsUsedInEclipsePlugin(boolean b) {
		usedInEclipse = b;
	}	
	public static boolean IsUsedInEclipse() {
		return usedInEclipse;
	}
	public static boolean IsHomeOnTop() {
		return bTopIsHome;
	}

	public JMenu getMenu(String menuName) {
		// Returns the first top-level menu whose text equals the name exactly, or null.
		for (Component menuBarComp : pFrame.getMxpMenuBar().getComponents()) {
			if (menuBarComp instanceof JMenu) {
				JMenu mainMenu = (JMenu)menuBarComp;
			    if (mainMenu.getText().equals(menuName)) return mainMenu;
			}
		}
		return null;
	}
	
	protected void notifyPluginAnalytics(String listAddPlugin, String listAdd){
		// Does nothing but log when no analytics plugin is loaded.
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null){
			log.info("Analytics plugin initialized with success"); 
			List<String> list = new ArrayList<>();
			list.add(listAddPlugin);
			list.add(listAdd);
			// Registers the two strings as one data item, then flushes right away.
			analytics.getSpecificTask(ANALYTICS_REGISTER_DATA, list);
			analytics.getSpecificTask(ANALYTICS_FLUSH_DATA, null);
		}else{
			log.info("Analytics plugin initialized failed");
		}
	}

	public static int getWidthIde() { 
		return DimX; 
	}
	public static void setWidthIde(int X) {

		DimX = X;
	}
	public static int getHeightIde() { 
		return DimY; 
	}
	public static void setHeightIde(int Y) {

		DimY = Y;
	}
	public static String getHostName() {
		return hostName;
	}
	public static void setHostName(String hostName) {
		MainPanel.hostName = hostName;
	}
	public static String getHostVersion() {
		return hostVersion;
	}
	public static void setHostVersion(String hostVersion) {
		MainPanel.hostVersion = hostVersion;
	}	

	/**
	 * Volatile because RunInThread polls it from another thread; initialization() sets it as its
	 * last step.
	 */
	private volatile boolean isInitialized = false;	
}
