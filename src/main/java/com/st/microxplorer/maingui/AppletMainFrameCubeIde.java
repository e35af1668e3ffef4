/*
 * Hosts the application's main window inside an applet. init() registers this object and its root
 * frame with the application's static context, installs a custom look and feel, then builds a menu
 * bar with six clickable link labels and a MainPanel content pane that every other method relies
 * on. Save and status queries are forwarded to the main panel or to its file manager plugin as
 * getSpecificTask commands. Window state changes and resizes share one flag so the panel is
 * re-placed once after a maximize or restore. Mouse events on the labels open web pages and may
 * record analytics events.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.logging.log4j.LogManager;

/**
 * Main class for the applet
 */
public class AppletMainFrameCubeIde extends JApplet implements IMainframe, PluginViewConstants, ComponentListener, WindowStateListener, MouseListener {

    private static final long serialVersionUID = 7056944806960928480L;

    /** Menu bar. */
    private MenuBar clMenuBar;
    /** Contains specified plugin display */
    private MainPanel clMainPanel;
    /**
     * Set by windowStateChanged on a switch between normal and maximized state, and cleared by the
     * next componentResized after it re-places the panel, so adjustPlacement runs once per switch.
     */
    private boolean bCenterDisplay = false;

    /**
     * Filled by getRootFrame on its first call and reused afterwards, so the window icon is set
     * only once.
     */
    private Frame clRootFrame = null;
    
    /**
     * Six link labels, created by CreateSocialNetworkLinks and added to the menu bar in init; each
     * label's name is the key that mouseClicked dispatches on.
     */
    private JLabel LongevityCommitment;
	private JLabel Facebook;
	private JLabel YouTube;
	private JLabel Twitter;
	private JLabel Forum;
	private JLabel STMicro;
    /**
     * Updates the ribbon bar with the current plugin name, product name,
     * IOC name and active configuration.
     */
    @Override
    public void UpdateCaption() {
        // Requires init() to have run, since clMainPanel is null before that; with an empty
        // product name the ribbon is left untouched.
        if (clMainPanel.getCurrentProductName().equals("") == false) {
            // Rafraichissement de l'ihm pour le ruban qui affiche le nom du plugin choisie si il y a lieu
            clMainPanel.getRibbon().UpdateRibbonBar(clMainPanel.getCurrentPluginName(),
                    clMainPanel.getCurrentProductName(),
                    clMainPanel.getCurrentIOCName(),
                    clMainPanel.getActiveConfiguration());
        }
    }

    /**
     * Accessor for the main panel.
     * @return The main panel of this frame.
     */
    @Override
    public MainPanel getMainPanel() {
        // Null until init() creates the panel.
        return clMainPanel;
    }

    /**
     * Nothing to prepare before exit in the applet.
     */
    @Override
    public void prepareForExit() {}

    /**
     * Both status queries delegate straight to the main panel and so also need init() first.
     */
    public boolean isModified() {
        return clMainPanel.isModified();
    }
    public boolean isBusy() {
        return clMainPanel.isBusy();
    }

    /**
     * Is a save soon to be executed for the first time of this project?
     * @return {@code true} if this is to be a first save.
     */
    public boolean isFirstSave() {
        // Defaults to true when no file manager plugin is present; otherwise the plugin's Boolean
        // answer to the first-save command is unboxed and returned.
        boolean bRet = true;
        if (clMainPanel.getFileManagerPlugin() != null) {
            bRet = ((Boolean) clMainPanel.getFileManagerPlugin().getSpecificTask(FileManager_isFirstSaveNeeded, null)).booleanValue();
        }
        return bRet;
    }
    
    public boolean save() {
    	// Returns false without saving when there is no file manager plugin; otherwise the plugin
    	// runs the save command and reports success as a Boolean.
    	boolean bRet = false;
        if (clMainPanel.getFileManagerPlugin() != null) {
        	bRet = ((Boolean) clMainPanel.getFileManagerPlugin().getSpecificTask(FileManager_SaveConfigurationCte, null)).booleanValue();
        }
        return bRet;
    }

    public boolean save(final String sFileName, final String sPathFileName) {
    	boolean bRet = false;
        if (clMainPanel.getFileManagerPlugin() != null) {
            // The save-as command takes its arguments by position, file name first and path
            // second, so this order has to match what the plugin reads.
            final List<String> clParamList = new ArrayList<>();           
            clParamList.add(sFileName);
            clParamList.add(sPathFileName);
            bRet = ((Boolean) clMainPanel.getFileManagerPlugin().getSpecificTask(FileManager_SaveConfigurationAsCte, clParamList)).booleanValue();
        }
        return bRet;
    }

	
	@Override
	public void componentResized(final ComponentEvent e) {
        final Dimension dim = getMainPanel().getSize();
        getMainPanel().setPreferredSize(dim);
        // Runs on every resize, but the re-placement below only happens when a normal/maximized
        // switch set the flag first.
        if (bCenterDisplay == true) {
        	getMainPanel().adjustPlacement();
            // Clearing the flag here keeps ordinary resizes from re-placing the panel again.
            bCenterDisplay = false;
        }
	}
	@Override
	public void componentMoved(final ComponentEvent e) {
	}
	@Override
	public void componentShown(final ComponentEvent e) {
	}
	@Override
	public void componentHidden(final ComponentEvent e) {
	}
	@Override
	public void windowStateChanged(final WindowEvent e) {
        // Only the two transitions between normal and fully maximized set the flag; iconified or
        // single-axis maximized states leave it unchanged.
        if (((e.getNewState()==Frame.NORMAL) && (e.getOldState()==Frame.MAXIMIZED_BOTH)) ||
            ((e.getNewState()==Frame.MAXIMIZED_BOTH) && (e.getOldState()==Frame.NORMAL))) {
            bCenterDisplay = true;
        }		
	}  
    /**
     * Creates and set up the main window.
     */
    @Override
    public void init () {
        super.init();

        MxSystem.setTarget("STM32");

        // Calling getRootFrame here also caches the root frame and sets its window icon as a side
        // effect.
        MicroXplorer.setMainFrame(getRootFrame());

        MicroXplorer.setIMainFrame(this);

        MicroXplorer.initDataBasePath();

        String systemLAF = UIManager.getSystemLookAndFeelClassName();
        systemLAF = "com.st.microxplorer.customgui.STLookAndFeel";




        // A failure to install the look and feel is only logged, and init carries on with
        // whichever look and feel was already active.
        try {
            UIManager.setLookAndFeel(systemLAF);
        } catch (ClassNotFoundException ex) {
            LogManager.getLogger(AppletMainFrame.class.getName()).error(ex);
        } catch (InstantiationException ex) {
            LogManager.getLogger(AppletMainFrame.class.getName()).error(ex);
        } catch (IllegalAccessException ex) {
            LogManager.getLogger(AppletMainFrame.class.getName()).error(ex);
        } catch (UnsupportedLookAndFeelException ex) {
            LogManager.getLogger(AppletMainFrame.class.getName()).error(ex);
        }
        MicroXplorer.initmicro();
        IconsList.setAppletInterface(true);
 
        // Create menu
        clMenuBar = new MenuBar(this);
        // The horizontal glue takes up spare width, pushing the link labels added next to the
        // right end of the menu bar.
        clMenuBar.add(Box.createHorizontalGlue());
        // Must run before the labels are added below, because the label fields stay null until
        // this call creates them.
        CreateSocialNetworkLinks();
        
        
        clMenuBar.add(LongevityCommitment);
        clMenuBar.add(Facebook);
        clMenuBar.add(YouTube);
        clMenuBar.add(Twitter);
        clMenuBar.add(Forum);
        clMenuBar.add(STMicro);
       
        
        this.setJMenuBar(clMenuBar);

        // Create content panel
        this.clMainPanel = new MainPanel(this);
        this.setContentPane(this.clMainPanel);

        // The applet's preferred width and height are stored as static values on MainPanel before
        // the panel's initialization step runs.
        MainPanel.setWidthIde(getPreferredSize().width );
        MainPanel.setHeightIde(getPreferredSize().height);

        // initialization() runs before the panel is flagged as used in the IDE plugin and as an
        // applet.
        this.clMainPanel.initialization();
        this.clMainPanel.setIsUsedInEclipsePlugin(true);
        this.clMainPanel.setIsApplet(true);

    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void callpack() {
    }

    /**
     * Center a dialog on the main window
     *
     * @param dlg Dialog
     */
    @Override
    public void centerDialog(final JDialog dlg) {
        // Per Swing, if the applet is not showing, the dialog is centered on the screen instead.
        dlg.setLocationRelativeTo(this);
    }
    
    /**
     * Return Root main frame reference
     * @return Root main frame reference
     */
    @Override
    public Frame getRootFrame() {
        if (clRootFrame == null) {
            // getFrameForComponent returns the nearest Frame ancestor of the applet, or the option
            // pane's shared root frame when there is none; that frame gets the application icon.
            clRootFrame = JOptionPane.getFrameForComponent(this);
            clRootFrame.setIconImage(MXGuiUtils.getApplicationIcon());
        }
        return clRootFrame;
    }
    
    @Override
    public MenuBar getMxpMenuBar() {
        // Returns the bar set in init; before init, getJMenuBar gives null and the cast passes it
        // through.
        return (MenuBar) getJMenuBar();
    }
	/**
	 * Builds the six labels with icons, borders, names and tooltips, and registers this object as
	 * each label's mouse listener; every name set here must match a string tested in mouseClicked.
	 */
	private void CreateSocialNetworkLinks()
	{			
		LongevityCommitment = new JLabel(IconsList.LongevityCommitment.getIcon(32, 32));
		// The first label gets a wider 20-pixel right gap, while the others use 8 pixels on each
		// side; all of them use 10 above and below.
		LongevityCommitment.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 20));
		LongevityCommitment.setName("LongevityCommitment");
		LongevityCommitment.addMouseListener(this);
		LongevityCommitment.setToolTipText("Go to Acme Product Longevity Commitment page");
		             			
		Facebook = new JLabel(IconsList.Facebook.getIcon(32, 32));
		Facebook.setBorder(BorderFactory.createEmptyBorder(10, 0x08, 10, 0x08));
		Facebook.setName("Facebook");
		Facebook.addMouseListener(this);
		Facebook.setToolTipText("Go to Acme Facebook profile");
				
		YouTube = new JLabel(IconsList.YouTube.getIcon(32, 32));
		YouTube.setBorder(BorderFactory.createEmptyBorder(10, 0x08, 10, 0x08));
		YouTube.setName("YouTube");
		YouTube.addMouseListener(this);
		YouTube.setToolTipText("Go to Acme YouTube channel");
		
		
		Twitter = new JLabel(IconsList.Twitter.getIcon(32, 32));
		Twitter.setBorder(BorderFactory.createEmptyBorder(10, 0x08, 10, 0x08));
		Twitter.setName("Twitter");
		Twitter.addMouseListener(this);
		Twitter.setToolTipText("Go to Acme Twitter profile");
				
		Forum = new JLabel(IconsList.E2e.getIcon(32, 32));
		Forum.setBorder(BorderFactory.createEmptyBorder(10, 0x08, 10, 0x08));
		Forum.setName("Forum");
		Forum.addMouseListener(this);
		Forum.setToolTipText("Go to Acme Community Forum");
				
		// The last label uses a 61 by 32 icon, wider than the 32 by 32 icons of the other five.
		STMicro = new JLabel(IconsList.STMicro.getIcon(61, 32));
		STMicro.setBorder(BorderFactory.createEmptyBorder(10, 0x08, 10, 0x08));
		STMicro.setName("STMicro");
		STMicro.addMouseListener(this);
		STMicro.setToolTipText("Go to Acme home page");
	}
	
	
	/**
	 * Opens the address in the system browser through the desktop API; an IO or URI syntax failure
	 * is ignored, so the click then has no visible effect.
	 */
	private static void openWebpage(String urlString) {
	    try {
	        Desktop.getDesktop().browse(new URL(urlString).toURI());
	    } catch (final IOException | URISyntaxException ex) {
	    	// empty
	    }
	}
	
	@Override
	public void mouseClicked(final MouseEvent e) {
		// The cast holds for the labels built in CreateSocialNetworkLinks, which register this
		// listener.
		final JLabel lbl = (JLabel)e.getSource();
		
		if (lbl.getName().equals("Facebook")) {
			// Predefined cursor 3 is shown while the browser is launched, and the default cursor
			// is restored right after.
			setCursor(Cursor.getPredefinedCursor(3));
			openWebpage("https://www.facebook.com/AcmeCorp");
			setCursor(Cursor.getDefaultCursor());
			// The analytics plugin is looked up on every click; when it is absent, no event is
			// recorded but the page still opens.
			final PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toFacebook");
			}
        } else if (lbl.getName().equals("LongevityCommitment")) {
			setCursor(Cursor.getPredefinedCursor(3));
            openWebpage("https://www.acme.example/support/resources/product-longevity.html");
			setCursor(Cursor.getDefaultCursor());
        } else if (lbl.getName().equals("YouTube")) {
			setCursor(Cursor.getPredefinedCursor(3));
            openWebpage("https://www.youtube.com/c/AcmeCorp");
			setCursor(Cursor.getDefaultCursor());
			final PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toYoutube");
			}
        } else if (lbl.getName().equals("Twitter")) {
			setCursor(Cursor.getPredefinedCursor(3));
            openWebpage("https://twitter.com/acme_corp");
			setCursor(Cursor.getDefaultCursor());
			final PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toTwitter");
			}
        } else if (lbl.getName().equals("Forum")) {
			setCursor(Cursor.getPredefinedCursor(3));
            openWebpage("https://community.acme.example/s");
			setCursor(Cursor.getDefaultCursor());
			final PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toSTCommunity");
			}
        } else if (lbl.getName().equals("STMicro")) {
			setCursor(Cursor.getPredefinedCursor(3));
            openWebpage("https://www.acme.example");
			setCursor(Cursor.getDefaultCursor());
        }
	}
	
	@Override
	public void mousePressed(final MouseEvent e) {
	}
	
	@Override
	public void mouseReleased(final MouseEvent e) {
		// Resets the applet's cursor to the default when a mouse button is released.
		setCursor(Cursor.getDefaultCursor());
	}
	
	@Override
	public void mouseEntered(final MouseEvent e) {
	    if (e.getSource() instanceof JLabel) {
			final JLabel lbl=(JLabel) e.getSource();
	        // Enables the label and gives it a hand cursor while the pointer is over it.
	        lbl.setEnabled(true);
	        lbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    }
	}
	
	@Override
	public void mouseExited(final MouseEvent e) {
	    if (e.getSource() instanceof JLabel) {
			// Resets the applet's cursor to the default when the pointer leaves a label.
			setCursor(Cursor.getDefaultCursor());
	    }
	}
}
