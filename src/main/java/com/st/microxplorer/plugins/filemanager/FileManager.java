package com.st.microxplorer.plugins.filemanager;

import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineManager;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.BspBoardWizard;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The "File Manager" plugin: creates, opens and saves projects (.ioc), keeps the recent projects
 * and the File menu.
 */
public class FileManager extends PluginView {

	static final Logger log = LogManager.getLogger(FileManager.class.getName());

	/** Preference key of the recent projects, one "a;b" string, most recent first */
	private static final String RecentFilesKeyCte = "filemanager.recentFiles";
	/**
	 * addRecentFile drops the oldest entries beyond this count.
	 */
	private static final int RecentFilesMaxCte = 10;

	/** Path and file name of the open .ioc, "" while the project was never saved */
	private String m_sPathFileName = "";
	/**
	 * Stays true until a load or save gives the project a file; until then Save asks for one.
	 */
	private boolean m_bFirstSaveNeeded = true;

	private JMenu m_clFileMenu;
	private JMenu m_clRecentMenu;
	private JMenuItem m_clSaveItem;
	private JMenuItem m_clSaveAsItem;
	private JMenuItem m_clCloseItem;

	@Override
	public String getName() {
		return FileManager_PluginNameCte;
	}

	@Override
	public Component getUI() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void addToToolBar(IPluginToolBar PluginToolBarhandler) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar PluginMenuBarHandler) {
		m_clFileMenu = new JMenu("File");
		JMenuItem newItem = m_clFileMenu.add(new JMenuItem("New Project"));
		newItem.addActionListener(e -> getSpecificTask(FileManager_NewConfigurationCte, "Mcu"));
		JMenuItem loadItem = m_clFileMenu.add(new JMenuItem("Load Project"));
		loadItem.addActionListener(e -> {
			File file = chooseFile(false);
			// The file is chosen first, so cancelling the chooser asks nothing about the modified
			// project.
			if (file != null && saveModifiedProject("Load Project"))
				getSpecificTask(FileManager_LoadConfigurationCte, file.getPath());
		});
		m_clSaveItem = m_clFileMenu.add(new JMenuItem("Save Project"));
		m_clSaveItem.addActionListener(e -> getSpecificTask(FileManager_SaveConfigurationCte, ""));
		m_clSaveAsItem = m_clFileMenu.add(new JMenuItem("Save Project As"));
		m_clSaveAsItem.addActionListener(e -> saveConfigurationAs());
		m_clCloseItem = m_clFileMenu.add(new JMenuItem("Close Project"));
		m_clCloseItem.addActionListener(e -> {
			if (saveModifiedProject("Close Project")) {
				closeProject();
				// the caption, the ribbon and this menu follow the closed project
				parentPanel.resetModified();
			}
		});
		m_clFileMenu.addSeparator();
		m_clRecentMenu = new JMenu("Recent Projects");
		m_clFileMenu.add(m_clRecentMenu);
		m_clFileMenu.addSeparator();
		JMenuItem exitItem = m_clFileMenu.add(new JMenuItem("Exit"));
		// Goes through the task so that the modified project is asked about and every plugin is
		// ended.
		exitItem.addActionListener(e -> getSpecificTask(FileManager_ExitCte, null));
		// first after the logo, before the Window menu
		PluginMenuBarHandler.addCustomMenu(m_clFileMenu, 0);
		// updateMenu uses the items made above, so it must only run after they exist.
		updateMenu();
	}

	@Override
	public void addToOutputTab(JTabbedPane jTabbedPaneOutput) {
	}

	@Override
	public void resize() {
	}

	@Override
	public boolean generateTextReport(PrintWriter fichierLog) {
		return false;
	}

	@Override
	public void skipToError(String CFlowMessage) {
	}

	@Override
	public Object getSpecificTask(int taskType, Object taskParam) {
		switch (taskType) {
		case FileManager_NewConfigurationCte:
			return newConfiguration((String) taskParam);
		case FileManager_LoadConfigurationCte:
			return loadConfiguration((String) taskParam);
		case FileManager_SaveConfigurationCte:
			return saveConfiguration();
		case FileManager_SaveConfigurationAsCte:
			// [file name, path and file name]
			return saveConfiguration(((List<?>) taskParam).get(1).toString());
		case FileManager_ExitCte:
			return exitApplication();
		case FileManager_OpenAnMcuScanItemCte:
			if (!saveModifiedProject("New Project"))
				return false;
			closeProject();
			// taskParam is the index in the MCU selection list of the output tab.
			return getMainPanel().newMcuScanConfig((Integer) taskParam);
		case FileManager_GetFileNameCte:
			// Only the file name; "" while the project has no file.
			return m_sPathFileName.isEmpty() ? "" : new File(m_sPathFileName).getName();
		case FileManager_GetPathFileNameCte:
			return m_sPathFileName;
		case FileManager_isFirstSaveNeeded:
			return m_bFirstSaveNeeded;
		case FileManager_ExportMcuItemCte:
			if (!saveModifiedProject("Export Project"))
				return false;
			// The export is asked only once the current project was saved or dropped; Cancel keeps
			// everything as it was.
			ExportMcuInfo exportInfo = (ExportMcuInfo) taskParam;
			// the exported configuration is a new project on the other MCU
			m_sPathFileName = "";
			m_bFirstSaveNeeded = true;
			return getMainPanel().exportMcuConfig(exportInfo.getMcuInfo(), exportInfo.getIocFileName());
		case FileManager_UpdateMenu:
			updateMenu();
			return null;
		case FileManager_getMostRecentFiles:
			// Most recent first, e.g. "/a/x.ioc;/b/y.ioc".
			return String.join(";", getRecentFiles());
		case FileManager_LoadConfigurationWithBspWizardCte:
			// Declining returns the same value as a cancelled BSP wizard.
			if (!saveModifiedProject("New Project"))
				return FileManager_ReturnCancelCte;
			closeProject();
			// taskParam is the board .ioc path; the options wizard is always shown.
			return loadBoardConfiguration((String) taskParam, true);
		default:
			return null;
		}
	}

	private MainPanel getMainPanel() {
		return (MainPanel) parentPanel.getMainPanel();
	}

	/**
	 * Opens the selector dialog on the tab that the parameter names ("Mcu", "Board", "Example",
	 * "CrossSelector", "Mcu:CPN" or "Board:board:CPN") and creates the project started from it.
	 */
	private Boolean newConfiguration(String sParam) {
		// The limit of 2 keeps later colons: "Board:board:CPN" gives "Board" and "board:CPN", and
		// "Mcu:CPN" gives "Mcu" and "CPN".
		String[] params = sParam.split(":", 2);
		String sCurrentName = (params.length > 1) ? params[1] : "";
		String sTitle;
		switch (params[0]) {
		case "Board":
			sTitle = "New Project from a Board";
			break;
		case "Example":
			sTitle = "New Project from an Example";
			break;
		case "CrossSelector":
			sTitle = "New Project from the Cross Selector";
			break;
		// "Mcu" and any unknown tab name take the MCU title.
		default:
			sTitle = "New Project from a MCU/MPU";
			break;
		}
		// modal: returns once the user started a project or closed the dialog
		MultiSelectorDialog dialog = new MultiSelectorDialog(parentPanel.getFrame(), sTitle, sCurrentName,
				MXGuiUtils.getApplicationIcon());
		Object info = dialog.getSelectedItemInfo();
		// The save question comes only after a selection; cancelling leaves the current project
		// untouched.
		if (dialog.isCancelled() || info == null || !saveModifiedProject("New Project"))
			return false;

		if (dialog.isSelectedExample()) {
			// the selector copied the example, its .ioc is opened as any project
			String sIocFile = ((ExampleInfo) info).getIocFilename();
			// loadConfiguration closes the current project itself. A missing or empty .ioc name
			// returns false.
			return (sIocFile != null && !sIocFile.isEmpty())
					&& (loadConfiguration(sIocFile) == FileManager_ReturnFoundCte);
		}
		MainPanel mainPanel = getMainPanel();
		// Closed only once a selection was made and the old project saved or dropped.
		closeProject();
		if (dialog.isSelectedBoard()) {
			BoardInfo board = (BoardInfo) info;
			// the board's configuration (all peripherals in their default mode, or none) opens as
			// a new project when the board database has it
			String sBoardIoc = board.searchConfigFile(ApiDb.getBoardPluginDbPath() + File.separator + "boards",
					board.getInitAllIp());
			// An empty path means the board database has no configuration for this board.
			if (!sBoardIoc.isEmpty())
				return loadBoardConfiguration(sBoardIoc, board.isBspSupported()) == FileManager_ReturnFoundCte;
			// the mounted device is given by CPN or by RPN (as BoardInfo.getMountedDeviceRefName reads it)
			McuInfo mcu = DbMcus.getMcuInfoFromCPN(board.getMountedDevice());
			if (mcu == null)
				mcu = DbMcus.getMcuInfoFromRPN(board.getMountedDevice());
			if (!mainPanel.newConfig(mcu.getFamilyName(), mcu.getName(), mcu.getPackage(),
					mcu.getRefName(), mcu.getCPN()))
				return false;
			// The project has no file: m_sPathFileName stays "", so the first save asks for one.
			MxSystem.getMxBoard().setBoardName(board.getCPN());
			MxSystem.getMxBoard().setBoardLoaded(true);
			// the caption and the ribbon show the board
			mainPanel.resetModified();
			return true;
		}
		McuInfo mcu = (McuInfo) info;
		// A project started from an MCU has the board name "custom".
		MxSystem.getMxBoard().setBoardName("custom");
		if (dialog.isMcuFiltered()) {
			// the filtered MCUs go to the "MCUs Selection" output tab (task 8 opens one of them)
			List<McuInfo> mcuList = DbMcus.getDbManager().getFilteredMcusMxSupported();
			mainPanel.updateMcuSelectionList(mcuList, dialog.getListOfMcuRequiredPeripherals(), true);
			// The index must match the order of the list given to the output tab.
			if (mcuList.contains(mcu))
				return mainPanel.newMcuScanConfig(mcuList.indexOf(mcu));
		}
		return mainPanel.newConfig(mcu.getFamilyName(), mcu.getName(), mcu.getPackage(), mcu.getRefName(), mcu.getCPN());
	}

	/**
	 * Opens a board's configuration as a new project; a board with a BSP first asks its options
	 * ("Board Project Options"), whose Cancel leaves no project.
	 *
	 * @return FileManager_ReturnFoundCte when opened, FileManager_ReturnCancelCte when cancelled
	 */
	private Integer loadBoardConfiguration(String sBoardIoc, boolean bBspWizard) {
		MxSystem system = MxSystem.getMxSystem();
		// The board file only seeds a new project; it never becomes the project file or a recent
		// project.
		if (!system.startLoadConfig(sBoardIoc)) {
			reportError("Cannot load " + sBoardIoc + ": " + system.getError());
			return FileManager_ReturnNotFoundCte;
		}
		// the options are set before the views show the project
		if (bBspWizard) {
			BspBoardWizard wizard = new BspBoardWizard();
			wizard.start();
			if (wizard.isCancel()) {
				// as Close Project leaves it
				closeProject();
				parentPanel.resetModified();
				return FileManager_ReturnCancelCte;
			}
		}
		// The load is completed before the end-of-load event, so the views see the whole project.
		system.completeLoadConfig();
		MxSystem.MxFirePropertyChange(GuiChangeEvents.EVENT_GUI_END_LOADCONFIG, "don't care", "never mind");
		// A board project opens as unmodified.
		getMainPanel().resetModified();
		return FileManager_ReturnFoundCte;
	}

	/**
	 * Closes the open project; the next one has no file until it is loaded or saved.
	 */
	private void closeProject() {
		m_sPathFileName = "";
		m_bFirstSaveNeeded = true;
		getMainPanel().closeConfig();
	}

	/**
	 * Opens a saved project; on failure reports the loader's message.
	 *
	 * @return FileManager_ReturnFoundCte when loaded, else FileManager_ReturnNotFoundCte
	 */
	private Integer loadConfiguration(String sPathFileName) {
		// Made absolute so the recent list and the project path do not depend on the working
		// folder.
		String sPath = new File(sPathFileName).getAbsolutePath();
		MxSystem system = MxSystem.getMxSystem();
		// Closed before loading, so a failed load leaves no project open.
		closeProject();
		if (!system.startLoadConfig(sPath)) {
			reportError("Cannot load " + sPath + ": " + system.getError());
			return FileManager_ReturnNotFoundCte;
		}
		// Recorded only after startLoadConfig succeeded.
		setProjectFile(sPath);
		system.completeLoadConfig();
		// Runs after completeLoadConfig, so the name and path follow where the file lies now.
		setProjectNameAndPath(new File(sPath));
		MxSystem.MxFirePropertyChange(GuiChangeEvents.EVENT_GUI_END_LOADCONFIG, "don't care", "never mind");
		return FileManager_ReturnFoundCte;
	}

	/**
	 * Saves in the open .ioc, or asks for one at the first save.
	 */
	private Boolean saveConfiguration() {
		if (m_bFirstSaveNeeded)
			return saveConfigurationAs();
		return saveConfiguration(m_sPathFileName);
	}

	private Boolean saveConfigurationAs() {
		File file = chooseFile(true);
		if (file == null)
			return false;
		// The check ignores case: "demo" becomes "demo.ioc", while "demo.IOC" is kept.
		if (!file.getName().toLowerCase().endsWith(".ioc"))
			file = new File(file.getPath() + ".ioc");
		// Set before saving, so the saved file holds the new name and path.
		setProjectNameAndPath(file.getAbsoluteFile());
		return saveConfiguration(file.getAbsolutePath());
	}

	/**
	 * The project takes the name of its .ioc and the folder holding the .ioc's folder as its
	 * location, as "config saveas" sets them.
	 */
	private void setProjectNameAndPath(File ioc) {
		// Drops the last extension: "a.b.ioc" gives "a.b". For /work/demo/demo.ioc the path is
		// /work.
		CommandLineManager.runCommand("project name " + ioc.getName().replaceAll("\\.[^.]*$", ""));
		CommandLineManager.runCommand("project path " + ioc.getParentFile().getParent());
	}

	private Boolean saveConfiguration(String sPathFileName) {
		MxSystem system = MxSystem.getMxSystem();
		// the project folder of a new path
		new File(sPathFileName).getAbsoluteFile().getParentFile().mkdirs();
		// completeSaveConfig runs only when startSaveConfig succeeded.
		if (!system.startSaveConfig(sPathFileName) || !system.completeSaveConfig(MxSystem.getMxMcu())) {
			reportError("Cannot save " + sPathFileName + ": " + system.getError());
			return false;
		}
		// The file and recent list change only after a successful save.
		setProjectFile(sPathFileName);
		parentPanel.resetModified();
		return true;
	}

	/**
	 * The project is now the one of this file, listed first in the recent projects.
	 */
	private void setProjectFile(String sPathFileName) {
		m_sPathFileName = sPathFileName;
		m_bFirstSaveNeeded = false;
		addRecentFile(sPathFileName);
	}

	/**
	 * In the log (the console of a script run) and the Output tab.
	 */
	private void reportError(String sMessage) {
		log.error(sMessage);
		MxSystem.output().printError(sMessage);
	}

	/**
	 * A project file chosen by the user, or null.
	 */
	private File chooseFile(boolean bSave) {
		// With no project file, the chooser opens in Swing's default folder.
		JFileChooser fc = new JFileChooser(m_sPathFileName.isEmpty() ? null : new File(m_sPathFileName).getParent());
		fc.setFileView(new STFileView());
		fc.setFileFilter(new FileNameExtensionFilter("Project file (*.ioc)", "ioc"));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int iRet = bSave ? fc.showSaveDialog(parentPanel.getFrame()) : fc.showOpenDialog(parentPanel.getFrame());
		return (iRet == JFileChooser.APPROVE_OPTION) ? fc.getSelectedFile() : null;
	}

	/**
	 * Asks whether to save the modified project before it is left.
	 *
	 * @return false when the user cancels or the save fails
	 */
	private boolean saveModifiedProject(String sTitle) {
		if (!parentPanel.isModified())
			return true;
		int iRet = GuiUtils.showOptionDialog(parentPanel.getFrame(),
				"The current project has been modified.\nDo you want to save it?", sTitle,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
		// A first save asks for a file; cancelling it returns false and stops the pending action.
		if (iRet == JOptionPane.YES_OPTION)
			return saveConfiguration();
		// Any answer other than Yes or No, such as closing the dialog, cancels.
		return iRet == JOptionPane.NO_OPTION;
	}

	/**
	 * Ends the program, after the modified project was saved or dropped.
	 */
	private Boolean exitApplication() {
		if (!saveModifiedProject("Exit"))
			return false;
		// A new list, so adding the menu plugins leaves PluginManage's list unchanged.
		List<PluginView> plugins = new ArrayList<>(PluginManage.getPlugins());
		plugins.addAll(PluginManage.getPluginsMenu());
		for (PluginView plugin : plugins) {
			plugin.exit();
		}
		log.info("Exit");
		// Never returns; the return below exists only for the signature.
		System.exit(0);
		return true;
	}

	private List<String> getRecentFiles() {
		String sFiles = ToolPreferences.getPreferencesAccessor().readString(RecentFilesKeyCte, "");
		List<String> files = new ArrayList<>();
		// Checked because "".split(";") gives one empty entry.
		if (!sFiles.isEmpty())
			files.addAll(Arrays.asList(sFiles.split(";")));
		return files;
	}

	/**
	 * Puts the file first in the recent projects, kept across starts.
	 */
	private void addRecentFile(String sPathFileName) {
		List<String> files = getRecentFiles();
		// An exact path match is removed first, so a file appears once.
		files.remove(sPathFileName);
		files.add(0, sPathFileName);
		if (files.size() > RecentFilesMaxCte)
			files = files.subList(0, RecentFilesMaxCte);
		ToolPreferences.getPreferencesAccessor().writeString(RecentFilesKeyCte, String.join(";", files));
		updateMenu();
	}

	/**
	 * Items that need a project follow the project state; the recent projects are listed again.
	 */
	private void updateMenu() {
		// Either a loaded MCU or a loaded configuration counts as a project.
		boolean bProject = parentPanel.isMcuLoaded() || parentPanel.isConfigLoaded();
		m_clSaveItem.setEnabled(bProject);
		m_clSaveAsItem.setEnabled(bProject);
		m_clCloseItem.setEnabled(bProject);
		m_clRecentMenu.removeAll();
		for (String sFile : getRecentFiles()) {
			JMenuItem item = m_clRecentMenu.add(new JMenuItem(sFile));
			item.addActionListener(e -> {
				if (saveModifiedProject("Load Project"))
					getSpecificTask(FileManager_LoadConfigurationCte, sFile);
			});
		}
		// Disabled while the list is empty.
		m_clRecentMenu.setEnabled(m_clRecentMenu.getItemCount() > 0);
	}
}
