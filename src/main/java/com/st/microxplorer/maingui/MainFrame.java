package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Define the main MicroXplorer Frame.
 *
 */
public class MainFrame extends JFrame implements IMainframe, PluginViewConstants, ComponentListener, WindowStateListener, MouseListener {
	static final Logger log = LogManager.getLogger(MainFrame.class);

	private static final long serialVersionUID = -7983957115537401690L;

	// Default display sizes
	private int Windows_MinimumWidthCte = STGuiConst.resizeInt(1270);
	private int Windows_MinimumHeightCte = STGuiConst.resizeInt(700);
	private MenuBar clMainMenuBar;
	// Main Panel
	private final MainPanel mainPanel;
	private String strInitialCaption;
	private String strTitle;
	private boolean centerDisplay = false;
	private Dimension currentDim;
	// Social Networks
	JLabel LongevityCommitment;
	JLabel Facebook;
	JLabel YouTube;
	JLabel Twitter;
	JLabel Github;
	JLabel Wiki;
	JLabel Forum;
	JLabel STMicro;
	
	private String currentLPBAMAppli;
	/**
	 * Main MicroXplorer Frame constructor.
	 *
	 * @param title
	 *            Frame title
	 */
	public MainFrame(String title) {
		super(title);
		strTitle = title;
		Toolkit.getDefaultToolkit().setDynamicLayout(true);
		
		//get the default look and feel which depends on the platform
		String systemLAF = UIManager.getSystemLookAndFeelClassName();
		if(systemLAF.equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel")) {
			systemLAF = UIManager.getCrossPlatformLookAndFeelClassName();
		}
		//Here decide which look and feel we use for the MX
		systemLAF = "com.st.microxplorer.customgui.STLookAndFeel";
	    // Force heavyweight popups
	    setDefaultLightWeightPopup();	
		try {
		    //set this look and feel
		    UIManager.setLookAndFeel(systemLAF);
		    GuiUtils.setEnglishAsOptionPaneLanguage();
		}
		catch (Exception e){
			//default one
			for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
				if (laf.getName().equals("Nimbus")) {
					try {
						UIManager.setLookAndFeel(laf.getClassName());						
						GuiUtils.setEnglishAsOptionPaneLanguage();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
        // enable anti-aliased text rendering
        System.setProperty( "awt.useSystemAAFontSettings", "on" );
        System.setProperty( "swing.aatext", "true" );
		// The main panel is created only after the look and feel and the rendering properties are
		// set, so its components pick them up.
		mainPanel = new MainPanel(this);
	}

	/**
	 * Initialize the application frame.
	 */
	public void initialization() {
		IconsList.setAppletInterface(false);

		/* Icon */
		setIconImage(MXGuiUtils.getApplicationIcon());

		// Get initial title bar text
		strInitialCaption = getTitle();
		// Once the scaled minimum width goes past 1500, it is fixed at 1720.
		if (Windows_MinimumWidthCte > 1500) {
			Windows_MinimumWidthCte = 1720;
		}
		setMinimumSize(new Dimension(Windows_MinimumWidthCte, Windows_MinimumHeightCte));
		Dimension WindowsDim = Toolkit.getDefaultToolkit().getScreenSize();
		//set the window size to take approximately 75% of screen width and height
		WindowsDim.setSize(WindowsDim.width - WindowsDim.width / 4, WindowsDim.height - WindowsDim.height / 4);
		// try to have a resolution above minimum
		if (WindowsDim.width < Windows_MinimumWidthCte) {
			WindowsDim.width = Windows_MinimumWidthCte;
		}
		if (WindowsDim.height < Windows_MinimumHeightCte) {
			WindowsDim.height = Windows_MinimumHeightCte;
		}
		setPreferredSize(WindowsDim);
		currentDim = WindowsDim;

		clMainMenuBar = new MenuBar(this);
		clMainMenuBar.add(Box.createHorizontalGlue());
		CreateSocialNetworkLinks();
		clMainMenuBar.add(LongevityCommitment);
		clMainMenuBar.add(Facebook);
		clMainMenuBar.add(YouTube);
		clMainMenuBar.add(Twitter);
		clMainMenuBar.add(Github);
		clMainMenuBar.add(Wiki);
		clMainMenuBar.add(Forum);
		clMainMenuBar.add(STMicro);
		setJMenuBar(clMainMenuBar);
		
		mainPanel.initialization();
		setContentPane(mainPanel);
		UpdateCaption();
		// The panel's current size is fixed as its preferred size before pack(), so pack() lays
		// the frame out around it. The toolbar height is adjusted after that layout.
		mainPanel.setPreferredSize(mainPanel.getSize());
		pack();
		mainPanel.resizeToolBarHeight();

		addComponentListener(this);
		addWindowStateListener(this);

		setExtendedState(Frame.NORMAL);
		// An empty frame title keeps the frame hidden.
		if (strTitle.isEmpty()) {
			setVisible(false);
		} else {
			setVisible(true);
		}
		long end_time = System.nanoTime();
		log.info("[MX] HOME_PANEL == "+ end_time);
		setResizable(true);

		setLocationRelativeTo(null);

		// Start AuthService plugin if any
        new Thread(() -> {
	        PluginView authPlugin = PluginManage.getPlugin("UserAuth");
	        if(authPlugin != null) {
	        	authPlugin.activatePlugin();
	        }
        }).start();

        // Get the proxy configuration
        clMainMenuBar.updateConnectionIcon(WebUtils.getProxyStatus()!=1);
    	// The cast requires the menu bar set above to implement PropertyChangeListener.
    	registerForCheckConnectionEvents(true, (PropertyChangeListener) getJMenuBar());
    
        
		// This must come last. It disables the default close operation and routes window closing
		// through the file manager plugin.
		prepareForExit();

	}

	/**
	 * Create the clickable link for the social networks
	 */
	private void CreateSocialNetworkLinks() {
		// Every size is scaled with resizeIntMax. The last label gets a wider right padding of 32,
		// which separates the link row from the window edge.
		int INT3 = STGuiConst.resizeIntMax(3);
		int INT10 = STGuiConst.resizeIntMax(10);
		int INT32 = STGuiConst.resizeIntMax(32);
		int INT61 = STGuiConst.resizeIntMax(61);
		Border paddingBorder = BorderFactory.createEmptyBorder(INT10, INT3, INT10, INT3);
		Border firstPaddingBorder = BorderFactory.createEmptyBorder(INT10, INT3, INT10, INT3);
		Border lastPaddingBorder = BorderFactory.createEmptyBorder(INT10, INT3, INT10, INT32);

		LongevityCommitment = new JLabel(IconsList.LongevityCommitment.getIcon(INT32));
		LongevityCommitment.setBorder(firstPaddingBorder);
    	LongevityCommitment.setName("LongevityCommitment");
    	LongevityCommitment.addMouseListener(this);
		LongevityCommitment.setToolTipText("Go to Vendor Product Longevity Commitment page");

		Facebook = new JLabel(IconsList.Facebook.getIcon(INT32));
		Facebook.setBorder(paddingBorder);
    	Facebook.setName("Facebook");
    	Facebook.addMouseListener(this);
		Facebook.setToolTipText("Go to Vendor Facebook profile");

		YouTube = new JLabel(IconsList.YouTube.getIcon(INT32));
		YouTube.setBorder(paddingBorder);
    	YouTube.setName("YouTube");
    	YouTube.addMouseListener(this);
		YouTube.setToolTipText("Go to Vendor YouTube channel");

		Twitter = new JLabel(IconsList.Twitter.getIcon(INT32));
		Twitter.setBorder(paddingBorder);
		Twitter.setName("Twitter");
		Twitter.addMouseListener(this);
		Twitter.setToolTipText("Go to Vendor Twitter profile");

		Github = new JLabel(IconsList.Github.getIcon(INT32));
		Github.setBorder(paddingBorder);
		Github.setName("Github");
		Github.addMouseListener(this);
		Github.setToolTipText("Go to Vendor Github");
		
		Wiki = new JLabel(IconsList.Wiki.getIcon(INT32));
		Wiki.setBorder(paddingBorder);
		Wiki.setName("Wiki");
		Wiki.addMouseListener(this);
		Wiki.setToolTipText("Go to Vendor Wiki");
		
		Forum = new JLabel(IconsList.E2e.getIcon(INT32));
		Forum.setBorder(paddingBorder);
		Forum.setName("Forum");
		Forum.addMouseListener(this);
		Forum.setToolTipText("Go to Vendor Community Forum");
		
		STMicro = new JLabel(IconsList.STMicro.getIcon(INT61, INT32));
		STMicro.setBorder(lastPaddingBorder);
		STMicro.setName("STMicro");
		STMicro.addMouseListener(this);
		STMicro.setToolTipText("Go to Vendor home page");
	}

	/**
	 * Update the tittle Caption bar with the current file name.
	 */
	@Override
	public void UpdateCaption() {

		String strFrameTitle;
		String sFileName = "Untitled"; // default filename

	    // Update the name of the frame with the appropriate File Name/Path
		if (mainPanel == null) {
			strFrameTitle = strInitialCaption + sFileName;
		} else {
			if (mainPanel.getFileManagerPlugin() != null) {
				sFileName = (String) mainPanel.getFileManagerPlugin().getSpecificTask(FileManager_GetFileNameCte, null);
				
				// Check if file is Read only
				if (mainPanel.isConfigLoaded()) {
					String sFilePathName = (String) mainPanel.getFileManagerPlugin().getSpecificTask(FileManager_GetPathFileNameCte,null);
					File file = new File(sFilePathName);
					if (file.exists()) {
						// check if file is read-only
						if (!file.canWrite() && sFilePathName.contains(sFileName)) {
							sFileName = sFileName + " [Read Only]";
						}
					}
				}
			}

			// Check if some Project is loaded
			if (mainPanel.isConfigLoaded()|| mainPanel.isMcuLoaded()) {

				String mcuName = MxSystem.getMxMcu().getName();
				String boardName = MxSystem.getMxBoard().getBoardName();

				// Add the Board Name if not custom
				if ((boardName != null) && (!boardName.equals("custom")) && MxSystem.getMxBoard().isBoardLoaded()) {
					strFrameTitle = String.format("%s %s%s: %s %s",strInitialCaption,sFileName, mainPanel.isModified() ? "*" : "",mcuName, boardName);
				} else {
					strFrameTitle = String.format("%s %s%s: %s",strInitialCaption, sFileName, mainPanel.isModified() ? "*" : "",mcuName);
				}
			} else {
				// Project is not loaded
				strFrameTitle = String.format("%s %s%s", strInitialCaption,sFileName, mainPanel.isModified() ? "*" : "");
			}
		}
		// Done Filenames
		
		//dirty or not dirty isn't enough to know whether to update the ribbon
		//the application can be Modified
		//the active project can change 
		//the product should be changed somehow by Invisible plugins that also changes the product name property later
		//In some case, for Invisible plugins, the Modified value is set later by setMxPcm or setMxBcm even after the setMxProduct
		
		//to update efficiently, we need to update the ribbon only when the product changes (due to Invisible plugins).
		//problem is that the modified and active product states are not saved when a project change appears
		//we cannot have both as states here (changeModeActiveConfiguration needs the modified state to be set to false no matter what)
		//we also need to update the ribbon hiden icons when the modified state changes but this state needs to be false
		//so we need to remove the modified character so that we the boolean modified value is exploited correctly
		
		// to keep modified state outside of the title, we need to flush it after that...
		String oldTitleStripDirty = getTitle().replace("*:", ":");
		// Only "*:" is stripped, so the dirty marker alone does not trigger a ribbon update. For
		// example, "App Proj*: MCU" and "App Proj: MCU" compare equal. A '*' with no following
		// colon, as in a title with no project loaded, is still compared.
		String newTitleStripDirty = strFrameTitle.replace("*:", ":");		
		// an empty product name means "close current project"
		if(
				(!oldTitleStripDirty.equals(newTitleStripDirty) || !currentLPBAMAppli.equals(mainPanel.getActiveConfiguration()))
				&& !mainPanel.getCurrentProductName().equals("")
			) {
		// then, update the ribbon bar again
		mainPanel.getRibbon().UpdateRibbonBar(mainPanel.getCurrentPluginName(), mainPanel.getCurrentProductName(), mainPanel.getCurrentIOCName(), mainPanel.getActiveConfiguration());
		}
		
		// This is recorded after the comparison, so the next call detects a change of active
		// configuration.
		currentLPBAMAppli = mainPanel.getActiveConfiguration();
		// Update the name
		setTitle(strFrameTitle);
	}// updatecaption


	@Override
	public MainPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * Execute Clean Routines upon post exit.
	 */
	@Override
	public void prepareForExit() {
		// Listen if a window event occurs
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ApiFinderProperties propertiesManager = ApiFinderProperties.getPropertiesManager();
				try {
					// A failure to store the properties is logged. The exit request is still sent
					// afterwards.
					propertiesManager.storeConfig("my config");
				} catch (IOException ex) {
					log.fatal("Exception caught",ex);
				}

				// Exit from application
				mainPanel.getFileManagerPlugin().getSpecificTask(FileManager_ExitCte, null);
			}
		});

	}// end prepareForExit

	@Override
	public void componentResized(ComponentEvent e) {
        // Work is done only when the size really changes, so repeated events at the same size do
        // not refire "EventGuiFrameResized".
        if (!currentDim.equals(getSize()))
        {
        	currentDim = getSize();
	        setPreferredSize(getSize());
	        mainPanel.setPreferredSize(mainPanel.getSize());
	        getMainPanel().adjustPlacement();
			centerDisplay = false;
	        MxSystem.MxFirePropertyChange("EventGuiFrameResized", "don't care","never mind");	   
        }
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void windowStateChanged(WindowEvent e) {
		MxSystem.MxFirePropertyChange("EventGuiFrameStateChange", e.getOldState(),e.getNewState());
		// Only a switch between NORMAL and MAXIMIZED_BOTH, in either direction, sets
		// centerDisplay. A resize clears it.
		if(((e.getNewState()==Frame.NORMAL)&&(e.getOldState()==Frame.MAXIMIZED_BOTH))
				||((e.getNewState()==Frame.MAXIMIZED_BOTH)&&(e.getOldState()==Frame.NORMAL))){
			centerDisplay  = true;
		}
	}
	@Override
	public void callpack() {
		pack();

	}

	@Override
	public void centerDialog(JDialog dlg) {
		dlg.setLocationRelativeTo(this);

	}

	@Override
	public Frame getRootFrame() {
		return this;
	}

	@Override
	public MenuBar getMxpMenuBar() {
		return clMainMenuBar;
	}

	/**
	 * Load a specific configuration choose from application settings
	 */
	public void LoadConfiguration(String file) {
		mainPanel.getFileManagerPlugin().getSpecificTask(FileManager_LoadConfigurationCte, file);
	}

	/**
	 * The action is chosen by component name. The names must match those set in
	 * CreateSocialNetworkLinks. Any unknown name falls through to default and does nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Social Network Networks
        	JLabel lbl = (JLabel) e.getSource();
        	PluginView analytics = null;
        	String litteral=lbl.getName();
        	switch (litteral) {
	            case "Facebook":
	            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            	MXGuiUtils.openWebPage("https://www.facebook.com/example.vendor");
	            	setCursor(Cursor.getDefaultCursor());
	            	
	            	// Send analytics
	            	analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if(analytics!=null) {
						analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toFacebook");					
					}
	            	
	            	break;
	            case "LongevityCommitment":
	            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            	MXGuiUtils.openWebPage("https://www.vendor.example/support/product-longevity.html");
	            	setCursor(Cursor.getDefaultCursor());
	            	
	            	break;
	            case "YouTube":
	            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            	MXGuiUtils.openWebPage("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST");
	            	setCursor(Cursor.getDefaultCursor());
	            	
	            	// Send analytics
	            	analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if(analytics!=null) {
						analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toYoutube");					
					}
	            	
	            	break;
	            case "Twitter":
	            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            	MXGuiUtils.openWebPage("https://twitter.com/example_vendor");
	            	setCursor(Cursor.getDefaultCursor());
	            	
	            	// Send analytics
	            	analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if(analytics!=null) {
						analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toTwitter");					
					}
	            	
	            	break;
	            case "Github":
	            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            	MXGuiUtils.openWebPage("https://github.com/example-vendor");
	            	setCursor(Cursor.getDefaultCursor());
	            	
	            	// Send analytics
	            	analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if(analytics!=null) {
						analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toGithub");					
					}
	            	
	            	break;
	            case "Wiki":
	            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            	MXGuiUtils.openWebPage("https://wiki.vendor.example/mcu/wiki/Category:Configurator");
	            	setCursor(Cursor.getDefaultCursor());
	            	
	            	// Send analytics
	            	analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if(analytics!=null) {
						analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toWiki");					
					}
	            	
	            	break;
	            case "Forum":
	            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            	MXGuiUtils.openWebPage("https://community.vendor.example/s");
	            	setCursor(Cursor.getDefaultCursor());
	            	
	            	// Send analytics
	            	analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if(analytics!=null) {
						analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toSTCommunity");					
					}
	            	
	            	break;
	            case "STMicro":
	            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            	MXGuiUtils.openWebPage("https://www.vendor.example");
	            	setCursor(Cursor.getDefaultCursor());
	            	break;
	            default:
	            	break;
        	}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

    @Override
    public void mouseReleased(MouseEvent e) {
    	setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseEntered(MouseEvent e) {
	    // Only the link labels register this listener, so they get a hand cursor on hover.
	    if (e.getSource() instanceof JLabel){
	        JLabel lbl = (JLabel) e.getSource();
	        lbl.setEnabled(true);
	        lbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    }
    }

    @Override
    public void mouseExited(MouseEvent e) {
	    if (e.getSource() instanceof JLabel){
	        setCursor(Cursor.getDefaultCursor());
	    }
    }

	private void setDefaultLightWeightPopup() {
		boolean currentDefaultBF = JPopupMenu.getDefaultLightWeightPopupEnabled();
		log.debug("Heavy weight or not before setting it explicitly: " + currentDefaultBF);
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		boolean currentDefaultAF = JPopupMenu.getDefaultLightWeightPopupEnabled();
		log.debug("Heavy weight or not after setting it explicitly: " + currentDefaultAF);
	}

	/**
	 * Register for checkConnection events
	 */
	@SuppressWarnings("boxing")
	private void registerForCheckConnectionEvents(boolean action, PropertyChangeListener instance) {
		// Create parameter list
		List<Object> parameterList = new ArrayList<>();
		parameterList.add(action);
		parameterList.add(instance);
		
		// Launch registration
		log.info("Register for checkConnection events");
		PluginView updaterPlugin = PluginManage.getPlugin("Updater");
		if (updaterPlugin != null) {
			// Launch registration
			Object obj = updaterPlugin.getSpecificTask(Updater_checkConnectionNotification,parameterList);

			// Analyze status
			if (obj instanceof Integer regStatus) {
				switch (regStatus) {
				case 10:
					log.debug("Successfully registered for notification");
					break;
				case 21:
					log.error("Updater not yet initialized, retry later ");
					break;
				default:
					log.error("Unexpected checkConnection registration status " + regStatus);
					break;
				}
			} else {
				log.error("Invalid checkConnection registration");
			}
		}
	}
}// end class MainFrame
