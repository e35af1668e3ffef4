/*
 * Builds the application's menu bar and keeps parts of it in step with system events. The
 * constructor builds every menu through setStandardMenu and then registers the bar once as a
 * property listener on the MxSystem singleton. reset calls setStandardMenu again, which replaces
 * the menu fields that getStandardMenu hands out. propertyChange reacts to project, connection and
 * database events by enabling the Docs & Resources item and showing or hiding the connection and
 * database icon menus. The display size radio items store the choice in user preferences, and
 * installPatch unpacks a patch zip under the user's home folder and then announces it with a
 * property change.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.RefreshDataAndDocsAction;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginWinMgrActions;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** *\class MenuBar ************************************************************* Define the menu of the application window.
 * 
 *  
 ****************************************************************************** */
public class MenuBar extends JMenuBar implements IPluginMenuBar, PropertyChangeListener, MxSystemChangeEvents {

	final static Logger log = LogManager.getLogger( MenuBar.class.getName() );
	
	/* ----- Private element ----- */
	
	private static final long serialVersionUID= 1L;
	private IPluginWinMgrActions   externalWindowManager= null; //pointer on a handler given by the plugin. Can be used to add plugin specific actions to Windows Menu
	private IMainframe         m_clMainFrame;
	private JMenu              m_clWindowsMenu;
	private JMenu              m_clHelpMenu;
	private JMenu              m_clConnectionMenu;
	private JMenu              m_clnotifUpdateMenu;
	private JMenu              m_dbMenu;
	private JMenuItem          m_clAboutMenuItem;
	private JMenuItem          m_clHelpMenuItem;
	private JMenuItem          m_clRefreshDataMenuItem;
	private JMenuItem          m_DocsAndResourcesItem;
	private OutputTabMenuItem  m_clOutputsWindowMenuItem;		// Menu Item about the activation or desactivation of the output bench

	/* ----- for menu Enhancements ----- */

	private static final String Menu_OutputCte       = "Outputs";			/*!< Strings for the different elements of the menu */
	private static final String Menu_HelpCte         = "Help";
	private static final String Menu_AboutCte        = "About";
	private static final String ToolTips_HelpCte     = "Display the Help";
	private static final String ToolTips_AboutCte    = "About STM32CubeMX";
	private static final String Menu_RefreshDataCte  = "Refresh Data";
	private static final String Menu_DocsAndResourcesCte  = "Docs & Resources";
	private static final String ToolTips_RefreshDataCte  = "Refresh data and documents for MCUs, Boards and Examples";
	private static final String ToolTips_DocsAndRessourcesCte  = "Technical Documentation";
	private static boolean loggedIn = false;
	private static final String Menu_Login  = "Login   ";
	private static final String Menu_Logout = "Logout   ";
	
	private ImageIcon avatarIcon;
	private ImageIcon networkIcon;
	private ImageIcon updateIcon;
	private ImageIcon dbIcon;
		
		
	/**
	 * Splits an IDE action command such as "A - B" into the MCU name "A" and the board name "B" in
	 * docsAndRessourcesListener.
	 */
	private static final String HostIde_TargetSeparatorStr = " - ";	/*!< Chain of characters used to concatenate MCU and board name in the action command */

	/* ----- Constructors ----- */
	
	/**	********************************************************************************************************
	 * 
	 * Create an instance of Menu
	 * 
	 * ******************************************************************************************************** */
	public MenuBar(IMainframe clMainFrame) {
		m_clMainFrame= clMainFrame;
		// The listener fields below are instance initializers, so they are already set once
		// super() returns and before this body runs, which means setStandardMenu attaches non-null
		// listeners.
		setStandardMenu();
		// Runs once per instance and not from reset, so rebuilding the menus never registers this
		// bar a second time with MxSystem.
		createListeners();
	}
	

        /**
         * Set the handler to be used when windows Menu -> Add... items are clicked for external windows
         *
         * @param windowMgrHandler See {@link com.st.microxplorer.plugin.IPluginWinMgrActions}
         */
	public void setExternalWinMgrHandler(IPluginWinMgrActions windowMgrHandler) {
		externalWindowManager= windowMgrHandler;
	}
	
	private void createListeners() {
		// From here on, every MxSystem property change reaches propertyChange, including events
		// fired by installPatch on this same bar.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	//------------------------------------------------------------------------------------------------------------
	// IPLUGINMENUBAR METHODS	
	//------------------------------------------------------------------------------------------------------------

	/***************************************************************************
	 *
	 * Remove all elements from the menu and rebuild the standard menu
	 *
	 ****************************************************************************/
	@Override
	public void reset() {
		// removeAll also drops the logo label and any custom menus or buttons added by plugins.
		// setStandardMenu then recreates the standard menus as new objects, and revalidate and
		// repaint make the bar lay out and draw them again.
		removeAll();
		setStandardMenu();
		revalidate();
		repaint();
	}

	/**	********************************************************************************************************
	 * 
	 * Get a standard menu of the Menu Bar
	 * 
	 * @param clStandardMenu	name of the standard menu. 
	 * @return 					a reference on a JMenu.
	 * 
	 * ******************************************************************************************************** */
	@Override
	public JMenu getStandardMenu(standardMenu clStandardMenu) {

		// Returns the menu instance from the latest build; after reset, any reference a caller
		// kept to an older menu is no longer part of the bar. A constant with no case here yields
		// null.
		switch (clStandardMenu) {
			case WINDOWS_MENU:
				return m_clWindowsMenu;

			case HELP_MENU:
				return m_clHelpMenu;
				
			case CONNECTION_MENU:
				return m_clConnectionMenu;
				
			case DB_MENU:
				return m_dbMenu;
				
			case UPDATE_MENU:
				return m_clnotifUpdateMenu;
				
			default:
				return null;
		}
	}
	
	
	/**	********************************************************************************************************
	 * 
	 * Add a custom menu to the Menu Bar
	 * 
	 * @param newmenu	the menu to place. 
	 * 
	 * 
	 * ******************************************************************************************************** */
	@Override 
	public void addCustomMenu(JMenu newmenu) {
		add(newmenu);
	}

	/**	********************************************************************************************************
	 * 
	 * Add a custom menu to the Menu Bar at the selected position
	 * 
	 * @param clNewMenu			the menu to place. 
	 * @param iPosition	index expected position. 
	 * 
	 * 
	 * ******************************************************************************************************** */
	@Override 
	public void addCustomMenu(JMenu clNewMenu, int iPosition) {
		// Index 0 holds the logo label added first by setStandardMenu, so a requested position is
		// shifted by one. For example, with 6 components, position 2 inserts at index 3, while
		// position 6 or more falls through to appending at the end.
		if (iPosition < this.getComponentCount())
			add(clNewMenu, iPosition+1);
		else
			add(clNewMenu);
	}
	
	/**	********************************************************************************************************
	 * 
	 * Add a custom Button to the Menu Bar at the selected position
	 * 
	 * @param b_newButton		the Button to place. 
	 * @param iPosition	index expected position. 
	 * 
	 * 
	 * ******************************************************************************************************** */
	@Override 
	public void addCustomButton(JButton b_newButton, int iPosition) {
		// Uses the same one-slot shift past the logo label as addCustomMenu, so a plugin button
		// with position 0 lands right after the logo.
		if (iPosition < this.getComponentCount())
			add(b_newButton, iPosition+1);
		else
			add(b_newButton);
	}

	/**	********************************************************************************************************
	 * 
	 * Create a standard menu composed of about and help menu items.
	 * 
	 * ******************************************************************************************************** */
	private void  setStandardMenu() {

		// The logo must be the first component, because the custom menu and button insertion
		// methods count positions from just after it.
		add(new JLabel(IconsList.CubeNew.getIcon(STGuiConst.resizeIntMax(250), STGuiConst.resizeIntMax(48))));
					
		/* ----- Windows Menu ----- */

		m_clWindowsMenu= new JMenu("Window");
		m_clWindowsMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));
		m_clWindowsMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);
		add(m_clWindowsMenu);
		
   		// The check state is not set here; clWindowsListener refreshes it from the main panel each
   		// time the Window menu opens.
   		m_clOutputsWindowMenuItem= new OutputTabMenuItem(Menu_OutputCte);
   		m_clWindowsMenu.add(m_clOutputsWindowMenuItem);
   		m_clWindowsMenu.addSeparator();

		/* ----- Display size Menu ----- */
		JRadioButtonMenuItem smallSize = new JRadioButtonMenuItem("Smaller (low-res. display)");
		JRadioButtonMenuItem mediumSize = new JRadioButtonMenuItem("Medium");
		JRadioButtonMenuItem bigSize = new JRadioButtonMenuItem("Larger (high-res. display)");
		smallSize.setName("SMALL");
		mediumSize.setName("MEDIUM");
		bigSize.setName("BIG");
		ButtonGroup groupDisplaySize = new ButtonGroup();		
		groupDisplaySize.add(smallSize);
		groupDisplaySize.add(mediumSize);
		groupDisplaySize.add(bigSize);
		JMenu displaySizeSubmenu = new JMenu("Display size");
		displaySizeSubmenu.setToolTipText("Change the size of text and other items");
		displaySizeSubmenu.setFont(STFonts.getFONT_SUBMENU());
		displaySizeSubmenu.add(smallSize);
		displaySizeSubmenu.add(mediumSize);
		displaySizeSubmenu.add(bigSize);
		m_clWindowsMenu.add(displaySizeSubmenu);
		//retrieve current size from preferences
		String displaySize = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", "MEDIUM");
		switch(displaySize) {
	        case "SMALL":
	        	smallSize.setSelected(true);
	            break;
	        case "MEDIUM":
	        	mediumSize.setSelected(true);
	            break;
	        case "BIG":
	        	bigSize.setSelected(true);
	            break;          
	    }
		// The item listeners are attached only after the initial setSelected call, so restoring
		// the saved choice neither rewrites the preference nor shows the restart dialog.
		smallSize.addItemListener(DisplaySizeStateChanged);
		mediumSize.addItemListener(DisplaySizeStateChanged);
		bigSize.addItemListener(DisplaySizeStateChanged);
		
		/* ----- Display mode Menu ----- */
		JRadioButtonMenuItem normalTheme = new JRadioButtonMenuItem("Default Theme");
		JRadioButtonMenuItem darkTheme = new JRadioButtonMenuItem("Dark Theme");
		normalTheme.setName("NORMAL");
		darkTheme.setName("DARK");		
		ButtonGroup groupDisp = new ButtonGroup();		
		groupDisp.add(normalTheme);
		groupDisp.add(darkTheme);
		JMenu themeSubmenu = new JMenu("Theme(Beta)");
		themeSubmenu.setFont(STFonts.getFONT_SUBMENU());
		themeSubmenu.add(normalTheme);
		themeSubmenu.add(darkTheme);
		//retrieve current mode from preferences
		String displayMode = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_MODE", "NORMAL");
		switch(displayMode) {
	        case "NORMAL":
	        	normalTheme.setSelected(true);
	            break;
	        case "DARK":
	        	darkTheme.setSelected(true);
	            break;        
	    }
		// These listeners are likewise attached after the saved mode is restored, so startup does
		// not trigger the restart dialog.
		normalTheme.addItemListener(displayStateChanged);
		darkTheme.addItemListener(displayStateChanged);
		
		/* ----- Help Menu ----- */

		m_clHelpMenu= new JMenu(Menu_HelpCte);
		m_clHelpMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));
		m_clHelpMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);
		add(m_clHelpMenu);
		
		m_clHelpMenuItem= new JMenuItem(Menu_HelpCte);
		// The three Alt accelerators below use A, D and R, so they do not collide with one another
		// or with F1.
		m_clHelpMenuItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
		m_clHelpMenuItem.setToolTipText(ToolTips_HelpCte);
		m_clHelpMenuItem.addActionListener(helpListener);
		m_clHelpMenu.add(m_clHelpMenuItem);
		
		m_clAboutMenuItem= new JMenuItem(Menu_AboutCte);
		m_clAboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_DOWN_MASK));
		m_clAboutMenuItem.setToolTipText(ToolTips_AboutCte);
		m_clAboutMenuItem.addActionListener(aboutListener);
		m_clHelpMenu.add(m_clAboutMenuItem);
			
		m_DocsAndResourcesItem = new JMenuItem(Menu_DocsAndResourcesCte);
		m_DocsAndResourcesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_DOWN_MASK));
		m_DocsAndResourcesItem.setToolTipText(ToolTips_DocsAndRessourcesCte);
		// Starts disabled; propertyChange enables it only once a project's MCU is known to have
		// documents.
		m_DocsAndResourcesItem.setEnabled(false);
		m_DocsAndResourcesItem.addActionListener(docsAndRessourcesListener);
		m_clHelpMenu.add(m_DocsAndResourcesItem);
		
		m_clRefreshDataMenuItem = new JMenuItem(Menu_RefreshDataCte);
		m_clRefreshDataMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK));
		m_clRefreshDataMenuItem.setToolTipText(ToolTips_RefreshDataCte);
		m_clRefreshDataMenuItem.addActionListener(refreshDataListener);
		m_clHelpMenu.add(m_clRefreshDataMenuItem);	
		
		//Disable refresh data
		if(AppliInfo.isAlphaOrBetaReleaseVersion()) {
			// On alpha or beta builds the item stays visible but can never be triggered.
			m_clRefreshDataMenuItem.setEnabled(false);	
		}
		

		//Notification connected or disconnected
		m_clConnectionMenu = new JMenu("   "); 
		m_clConnectionMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));		
		// The connection menu only shows an icon, with blank text, and stays hidden until a
		// connection event reports being offline.
		networkIcon = new ImageIcon(IconsList.ConnectionFailure.getImage(STGuiConst.resizeInt(26)));
		m_clConnectionMenu.setIcon(networkIcon);
		m_clConnectionMenu.setVisible(false);
		add(m_clConnectionMenu);	
		
		//Notification for new version ST Updater
		m_clnotifUpdateMenu = new JMenu("   "); 
		m_clnotifUpdateMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));		
		updateIcon  = new ImageIcon(IconsList.NotificationUpdater.getImage(STGuiConst.resizeInt(26)));
		m_clnotifUpdateMenu.setIcon(updateIcon);
		add(m_clnotifUpdateMenu);
		
		//Notification for new version of databases
		m_dbMenu = new JMenu("   ");    
		m_dbMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));		
		dbIcon  = new ImageIcon(IconsList.NewDB.getImage(STGuiConst.resizeInt(26)));
		m_dbMenu.setIcon(dbIcon);	
		// Hides the database notice before it is added to the bar; an EventGuiNewCubeFinderDb
		// event with the value SHOW makes it visible.
		updateDbIcon(false);
		add(m_dbMenu);
		
		/* ----- Adding listener ----- */
		
		m_clWindowsMenu.addMenuListener(clWindowsListener);
	}

	/**
	 * Deletes a tree depth first, since File.delete cannot remove a directory that still has
	 * children. A null or missing path does nothing.
	 */
	private void deleteDirectory(File path) {
		if (path == null)
			return;

		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						deleteDirectory(f);
						f.delete();
					} else {
						f.delete();
					}
				}
			}
			path.delete();
		}
	}

	
	/**
	 * Returns null on success or an error message for the caller to show, and never throws. Every
	 * entry must start with the running tool version and must resolve under root; the first entry
	 * that breaks either rule stops the install, and entries already extracted stay on disk. An
	 * archive with no entries, or a file that is not a zip, yields the "isn't a patch" message.
	 */
	public String installPatch(String zipfile) {
		boolean notaZip = true;
		int size;
		byte[] bBuffer = new byte[2048];
		// Forward slashes are used here and in entry names; java.io.File accepts them on every
		// platform.
		String root = System.getProperty("user.home") + "/.stm32cubemx/patch/";
		// The version string is both the required prefix of every entry name and part of the regex
		// that finds the patch folder.
		String mxVersion = MxSystem.getMxSystem().getMxCubeVersion();
		File patchPath = null;

		try (
			ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile))) ) {
			for (ZipEntry zipEntry = zipInputStream.getNextEntry(); zipEntry != null; zipEntry = zipInputStream.getNextEntry()) {
				boolean bWriteOk = true;
				notaZip = false;
				if (!zipEntry.getName().startsWith(mxVersion)) {
					return "Patch doesn't apply to this version of STM32CubeMX";
				}
				/* Check if we need to delete any existing prev version */
				if (patchPath == null) {
					// Computed only from the first entry. For an entry V/fix-2/lib/a.jar, where V
					// is the tool version, the regex keeps V/fix-2/, so patchPath is root/V/fix-2
					// and its parent is root/V.
					patchPath = new File(root + zipEntry.getName().replaceFirst("(" + mxVersion + "/[^/]*/).*", "$1"));
					File parent = patchPath.getParentFile();
					/* check if we already need to clear the existing older version*/
					if (parent.isDirectory()) {
						String filter = patchPath.getName();
						// The text before the last dash is the patch family. For fix-2 the filter
						// is fix, so every folder under root/V whose name contains fix is deleted
						// before extraction, including an earlier fix-1 and any leftover fix-2. A
						// name without a dash makes substring throw, and the outer catch returns
						// that message.
						filter = filter.substring(0, filter.lastIndexOf("-"));
						// This runs only when parent is a directory, so listFiles returns an array
						// here.
						for (File patch : parent.listFiles()) {
							if (patch.getName().contains(filter)) {
								deleteDirectory(patch);
							}
						}
					}
				}
				File outFile = new File(root + zipEntry.getName());
				/* Reject entries that would be written outside of the patch folder */
				if (!outFile.getCanonicalPath().startsWith(new File(root).getCanonicalPath() + File.separator)) {
					// The comparison adds the separator, so a sibling folder whose name merely
					// starts with the root name does not pass.
					return "Invalid entry in patch file " + zipEntry.getName();
				}
				// Entries ending in "/" are directories; they are created here and then skipped by
				// the isDirectory test below.
				if (!outFile.exists()) {
					if (zipEntry.getName().endsWith("/")) {
						outFile.mkdirs();
					}
				}
				// Zips may list files without separate directory entries, so the parent folder is
				// created whenever it is missing.
				File p = outFile.getParentFile();
				if (!p.exists()) {
					p.mkdirs();
				}
				if (!outFile.isDirectory()) {
					// A read-only file left by an earlier install is made writable first; if that
					// fails, the install stops with a message.
					if (outFile.exists() && !outFile.canWrite()) {
						bWriteOk = outFile.setWritable(true);
					}
					if (!bWriteOk) {
						return "can't write output file " + outFile.getAbsolutePath();
					}

					// The output buffer matches the 2048-byte read buffer, and try-with-resources
					// closes the stream even if a write fails.
					try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outFile), bBuffer.length)) {
						// ZipInputStream.read returns -1 at the end of the current entry, not the
						// end of the archive, so this loop copies exactly one entry.
						while ((size = zipInputStream.read(bBuffer, 0, bBuffer.length)) != -1) { out.write(bBuffer, 0, size); }            
						out.close();
					} catch (Exception e) {
						return e.getMessage();
					}
				}
			}
		} catch (Exception e) {
			return e.getMessage();
		}		

		// Still true only when the loop never saw an entry.
		if (notaZip) {
			return "Input file isn't a STM32CubeMX patch file";
		}

		// Listeners receive the folder of the installed patch as the new value, with no old value.
		MxSystem.MxFirePropertyChange("EventGuiPatchInstalled", null, patchPath );

		return null;
	}

	
	//------------------------------------------------------------------------------------------------------------
	// MENU CALLBACK	
	//------------------------------------------------------------------------------------------------------------
	
 	/**	********************************************************************************************************
 	 * 
 	 * Callback for the help from the menu.
 	 * 
 	 * ******************************************************************************************************** */	
	private ActionListener helpListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// An empty topic is passed, so the help call gets no specific context.
			m_clMainFrame.getMainPanel().callHelp("");
		}
	};

 	/**	********************************************************************************************************
 	 * 
 	 * Callback for the about from the menu.
 	 * 
 	 * ******************************************************************************************************** */
	private ActionListener aboutListener= new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// The About window is created for the main frame and no reference to it is kept.
			new About(m_clMainFrame);
		}
	};
	
 	/**	********************************************************************************************************
 	 * 
 	 * Callback for the refresh from the menu.
 	 * 
 	 * ******************************************************************************************************** */
	private ActionListener refreshDataListener= new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			log.info("Manual Refresh Data");
	    	// Runs the same refresh action that the data refresh code uses, called directly with a
	    	// made-up event whose source is the main panel and whose command is REFRESH.
	    	RefreshDataAndDocsAction refreshDataAction = new RefreshDataAndDocsAction("Data Refresh");
	    	ActionEvent event = new ActionEvent(m_clMainFrame.getMainPanel(), 1, "REFRESH");
	    	refreshDataAction.actionPerformed(event);
		}
	};
	
	
 	/**	********************************************************************************************************
 	 * 
 	 * Callback for display size from the menu.
 	 * 
 	 * ******************************************************************************************************** */
	private ItemListener DisplaySizeStateChanged= new ItemListener() {
	
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Switching between radio items fires DESELECTED for the old item and SELECTED for the
			// new one; handling only SELECTED writes the preference and shows the restart dialog
			// once per change.
			if (e.getStateChange()==ItemEvent.SELECTED) {
				String DisplaySize = ((JRadioButtonMenuItem)e.getSource()).getName();
				switch(DisplaySize) {
			        case "SMALL":
			        	log.debug("SMALL");
			        	Preferences.userRoot().node("stm_microxplorer").put("MX_DISPLAY_SIZE", "SMALL");
			            break;
			        case "MEDIUM":
			        	log.debug("MEDIUM");
			        	Preferences.userRoot().node("stm_microxplorer").put("MX_DISPLAY_SIZE", "MEDIUM");
			            break;
			        case "BIG":
			        	log.debug("BIG");
			        	Preferences.userRoot().node("stm_microxplorer").put("MX_DISPLAY_SIZE", "BIG");
			            break;
			          
			    } 
				// The new size is only read at the next start, from the preference that
				// setStandardMenu reads.
				JOptionPane.showMessageDialog(null,"You must restart CubeMX to apply these changes.");
			}
		}	
	};
	
	/**	********************************************************************************************************
	 * 
	 * Callback for display mode from the menu.
	 * 
	 * ******************************************************************************************************** */
	private ItemListener displayStateChanged= new ItemListener() {
	
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange()==ItemEvent.SELECTED) {
				String displayMode = ((JRadioButtonMenuItem)e.getSource()).getName();
				switch(displayMode) {
			        case "NORMAL":
			        	log.debug("NORMAL");
			        	Preferences.userRoot().node("stm_microxplorer").put("MX_DISPLAY_MODE", "NORMAL");
			            break;
			        case "DARK":
			        	log.debug("DARK");
			        	Preferences.userRoot().node("stm_microxplorer").put("MX_DISPLAY_MODE", "DARK");
			            break;
			    } 
				// As with display size, the stored mode takes effect only after a restart.
				JOptionPane.showMessageDialog(null,"You must restart CubeMX to apply these changes.");
			}
		}	
	};

	private final ActionListener docsAndRessourcesListener= new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// By default the names come from the current project's MCU and board; the block below
			// may override them.
			MainPanel mainPanel = m_clMainFrame.getMainPanel();
			String mcuName =  DbUtils.convertRefNameToRPN(MxSystem.getMxMcu().getName());
			String boardName = MxSystem.getMxBoard().getBoardName();
			
			// In IDE mode, obtain MCU & board names from the action command
			if(clActionEvent != null) {
				String actionCmd = clActionEvent.getActionCommand();
				// In IDE mode, a non-empty command replaces both names. "A - B" gives MCU A and
				// board B, while "A" alone gives board "custom".
				if(MainPanel.isIdeMode() && actionCmd!= null && !actionCmd.isEmpty()){
					String [] targets = actionCmd.split(HostIde_TargetSeparatorStr);
					// A command containing two or more separators, such as "A - B - C", opens
					// nothing.
					if  (targets.length < 1 || targets.length > 2)
						return;
					mcuName = targets[0];
					mcuName =  DbUtils.convertRefNameToRPN(mcuName);
					if(targets.length == 2) {
						boardName = targets[1];
					}
					else {
						boardName = "custom";
					}
				}
			}
			
			try {
				// A custom board opens the MCU documents with an empty board name, and any other
				// board opens the board's document frame.
				if(boardName.equals("custom")) {	
					DocFrame mcuDocFrame = DocFrames.getDocFrame(GuiUtils.getParentFrame(mainPanel), mainPanel, mcuName, "");
					DocFrame.setDocFrameToFront(mcuDocFrame);
					mcuDocFrame.pack();
					mcuDocFrame.setVisible(true);
				}
				else {
					DocFrame boardDocFrame = DocFrames.getDocFrame(GuiUtils.getParentFrame(mainPanel), mainPanel, mcuName, boardName);
					DocFrame.setDocFrameToFront(boardDocFrame);
					boardDocFrame.pack();
					boardDocFrame.setVisible(true);
				}
				
				// The analytics plugin is told only when the frame was shown without an exception;
				// if the plugin is absent, nothing more happens.
				PluginView analytics  = PluginManage.getPlugin("AnalyticsPlugin");  
		    	if(analytics!=null){
		    		analytics.getSpecificTask(0, "openDocsAndResources");
		    	}
			} catch (Exception ex) {
				// Any failure while opening the frame is logged and not shown to the user.
				log.fatal("Exception caught", ex);
			}
		}
	};
	
	private final ActionListener installPatchListener= new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			fc.setFileView(new STFileView());

			fc.setFileFilter(new FileNameExtensionFilter("Zip file","zip"));
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setMultiSelectionEnabled(false);

			if (fc.showOpenDialog(m_clMainFrame.getMainPanel())==JFileChooser.APPROVE_OPTION) {
				String ret=installPatch(fc.getSelectedFile().getAbsolutePath());
				if (ret != null) {
					JOptionPane.showMessageDialog(m_clMainFrame.getMainPanel(), ret,"Error",JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(m_clMainFrame.getMainPanel(), String.format("Patch %s installed",fc.getSelectedFile().getName()),
							UIManager.getString("OptionPane.messageDialogTitle"),JOptionPane.INFORMATION_MESSAGE);
				}
			}

		}
	};

 	/**	********************************************************************************************************
 	 * 
 	 * Callback for the windows from the menu.
 	 * 
 	 * ******************************************************************************************************** */
	private final MenuListener clWindowsListener= new MenuListener() {

		@Override
		public void menuSelected(MenuEvent e) {		
			// Syncs the check mark and tooltip with the panel's real state each time the menu
			// opens, since the item's own toggle on click does not read the panel.
			m_clOutputsWindowMenuItem.updateCheckState();
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}
	};
	
	
	class OutputTabMenuItem extends JCheckBoxMenuItem{
		private static final long serialVersionUID = 1L;

		private OutputTabMenuItem(String menuTitle) {
			super(menuTitle);
			
			// clOutputTabListener is a field initializer, so it is already set when this line runs
			// after super().
			addActionListener(clOutputTabListener);
		}
		
		/**
		 * If the main panel is null, the item keeps its previous state and tooltip.
		 */
		private void updateCheckState() {
			MainPanel clMainPanel= m_clMainFrame.getMainPanel();
			if (clMainPanel!=null) {
				if (clMainPanel.isOutputTabVisible()) {
					setToolTipText("Hide the output window");
				} else {
					setToolTipText("Show the output window");
				}
				setState(clMainPanel.isOutputTabVisible());
			}
		}
		
		private final ActionListener clOutputTabListener= new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainPanel clMainPanel= m_clMainFrame.getMainPanel();
				// Flips the panel based on its current visibility rather than the item's check
				// state, so the two cannot drift apart through this path.
				if (clMainPanel.isOutputTabVisible()) {
					clMainPanel.setOutputTabVisible(false);
				} else {
					clMainPanel.setOutputTabVisible(true);
				}
			}
		};

	}

	
	/**	********************************************************************************************************
	 * 
	 * Update the Docs & Resources item, the connection state icon and the database icon on system events
	 * 
	 * ******************************************************************************************************** */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Project and connection status events are handled only when fired by MxSystem itself; the
		// three checks further down accept any source.
		if (evt.getSource() instanceof MxSystem) {
			if (evt.getPropertyName().equals("EventMxSystemImportProject") || evt.getPropertyName().equals("EventMxSystemChangeProject")||
				evt.getPropertyName().equals("EventGuiEndLoadConfig")) {
				
					// Prefers the MCU picked in the selector and falls back to looking up the
					// project's MCU by reference name.
					McuSelectorResult mcuSelection = m_clMainFrame.getMainPanel().getMcuSelectorResult();

					// Get MCU name (check for selection values first)

				    McuInfo mcu = mcuSelection.getInfoForSelectedMcu();
				    if(mcu == null)
				    	mcu = DbMcus.getMcuInfoFromRefName(MxSystem.getMxMcu().getName());
				    
				    if (mcu == null){
				    	m_DocsAndResourcesItem.setEnabled(false);
				    } else {
				    	// An empty list may only mean the documents were never loaded, so the
				    	// missing fields are fetched once before the item's state is decided.
				    	if (mcu.getDocsList().isEmpty()) {
				    		// In case documents were not yet loaded in db
				    		DbMcus.getDbManager().getMissingFields(mcu);
				    	}
			    		m_DocsAndResourcesItem.setEnabled(!mcu.getDocsList().isEmpty());
				    }
			}
			else if (evt.getPropertyName().equals("EventMxSystemCloseProject") || evt.getPropertyName().equals("EventMxSystemLoadProjectFail")){
				// With no project loaded, the docs item is disabled until a later load event
				// enables it again.
				m_DocsAndResourcesItem.setEnabled(false);
			}
			else if(evt.getPropertyName().equals("EventGuiConnectionStatusChange")){	// using IDE we get status through CubeMX APP	
				if(evt.getOldValue() instanceof Boolean){
					// This event carries the connected flag in its old value; the icon is shown
					// only when that flag is false.
					boolean connected = (boolean)evt.getOldValue();
					updateConnectionIcon(!connected);
				}
			}
		}
		// This event carries the flag in its new value instead: true means online and hides the
		// icon.
		if(evt.getPropertyName().equals("EventUpdaterCheckConnection")){					// using updater service (task)
			if(evt.getNewValue() instanceof Boolean){
				updateConnectionIcon(!(boolean) evt.getNewValue());
				if((Boolean) evt.getNewValue()) { //online
					// Update user status if the token is still valid
					 new Thread(() -> {
						 // The plugin query runs on a new thread so the listener returns at once;
						 // when task 14 returns false, task 11 is requested.
						 PluginView authPlugin =  PluginManage.getPlugin("UserAuth"); 
						 if(authPlugin!=null){
							 if(!(boolean)authPlugin.getSpecificTask(14, null)) {
								 authPlugin.getSpecificTask(11, null);
							 }
					     }
				     }).start();
				}
			}
		}
		
		if(evt.getPropertyName().equals("EventGuiNewCubeFinderDb")){
			log.info("event "+evt.getPropertyName()+", new= "+evt.getNewValue());
			// Only the values HIDE and SHOW change the database icon; any other value leaves it as
			// it is.
			if(evt.getNewValue().equals("HIDE")) {
				updateDbIcon(false);
			}
			else if(evt.getNewValue().equals("SHOW")) {
				updateDbIcon(true);				
			}
		}
					
	}
	
	/**
	 * Hides or shows the connection icon menu, then revalidates and repaints so the rest of the
	 * bar shifts to fill or make room.
	 */
	public void updateConnectionIcon(boolean visible) {
		m_clConnectionMenu.setVisible(visible);
		revalidate();
		repaint();
	}
	
	/**
	 * Hides or shows the database notice icon, with the same revalidate and repaint as
	 * updateConnectionIcon.
	 */
	public void updateDbIcon(boolean visible) {
		m_dbMenu.setVisible(visible);
		revalidate();
		repaint();	
	}
}
