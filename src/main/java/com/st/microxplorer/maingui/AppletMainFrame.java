/*
 * Hosts the application in a Swing applet. init sets up the global environment, installs the
 * custom look and feel, and builds a menu bar that ends in a row of clickable icon links. It then
 * installs the main panel as the content pane. Save and state queries go to the main panel, or to
 * its file-manager plugin through getSpecificTask with a task constant. The class is its own
 * listener for resize, window-state and mouse events. A window-state change sets a flag that the
 * next resize uses to re-place the panel once.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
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
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;

/**
 * This is the JApplet used by the application
 */
public class AppletMainFrame extends JApplet implements IMainframe, PluginViewConstants, ComponentListener, WindowStateListener, MouseListener {

    /**
     * For serialization purposes
     */
    private static final long serialVersionUID = 7056944806960928480L;

    /**
     * Application's menu bar
     */
    private MenuBar clMenuBar;
    /**
     * Central panel of the application
     */
    private MainPanel clMainPanel;
    /**
     * Set when the window is maximized or restored, so the display is re-centered on the next resize
     */
    private boolean bCenterDisplay = false;
    /**
     * Owning frame, resolved lazily by getRootFrame and null until its first call.
     */
    private Frame clRootFrame = null;

    /**
     * Icon labels placed at the right end of the menu bar by init. CreateSocialNetworkLinks
     * creates them, and mouseClicked tells them apart by the component name set there, not by
     * which field holds them.
     */
    private JLabel LongevityCommitment;
    private JLabel Facebook;
    private JLabel YouTube;
    private JLabel Twitter;
    private JLabel Github;
    private JLabel Wiki;
    private JLabel Forum;
    private JLabel STMicro;

    @Override
    public void UpdateCaption() {
        // The ribbon is refreshed only when a product name is set; with an empty name it keeps its
        // previous content. The last argument passed is always the empty string.
        if ((!clMainPanel.getCurrentProductName().equals(""))) {
            this.clMainPanel.getRibbon().UpdateRibbonBar(clMainPanel.getCurrentPluginName(), clMainPanel.getCurrentProductName(), clMainPanel.getCurrentIOCName(), "");
        }

    }

    @Override
    public MainPanel getMainPanel() {
        return this.clMainPanel;
    }

    @Override
    public void prepareForExit() {
      
    }

    /**
     * Delegates to the main panel, so it is only usable after init has created clMainPanel.
     */
    public boolean isModified() {
        return this.clMainPanel.isModified();
    }

    public boolean isBusy() {
        return this.clMainPanel.isBusy();
    }

    /**
     * Defaults to true when there is no file-manager plugin. Otherwise the plugin's reply is cast
     * and unboxed to a boolean.
     */
    public boolean isFirstSave() {
        boolean bRet = true;
        if (this.clMainPanel.getFileManagerPlugin() != null) {
            bRet = (boolean) this.clMainPanel.getFileManagerPlugin().getSpecificTask(FileManager_isFirstSaveNeeded, null);
        }
        return bRet;
    }

    public boolean save() {
        // Without a file-manager plugin, nothing is saved and false is returned.
        boolean bRet = false;
        if (this.clMainPanel.getFileManagerPlugin() != null) {
            bRet = (boolean) this.clMainPanel.getFileManagerPlugin().getSpecificTask(FileManager_SaveConfigurationCte, null);
        }
        return bRet;
    }

    public boolean save(String sFileName, String sPathFileName) {
        boolean bRet = false;
        if (this.clMainPanel.getFileManagerPlugin() != null) {
            // The task receives a two-element list: the file name first, then the path.
            List<String> clParamList = new ArrayList<String>();
            clParamList.add(sFileName);
            clParamList.add(sPathFileName);
            bRet = (boolean) this.clMainPanel.getFileManagerPlugin().getSpecificTask(FileManager_SaveConfigurationAsCte, clParamList);
        }
        return bRet;
    }

    /**
     * Pins the panel's preferred size to its current size on every resize. When the flag is set,
     * the panel is re-placed and the flag is cleared, so only the first resize after a qualifying
     * window-state change re-centres.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        Dimension dim = this.getMainPanel().getSize();
        this.getMainPanel().setPreferredSize(dim);
        if (bCenterDisplay == true) {
            this.getMainPanel().adjustPlacement();
            bCenterDisplay = false;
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
        // Only a transition between NORMAL and state 6, in either direction, sets the flag. For
        // example, 0 to 6 sets it and 6 to 0 sets it, but 0 to ICONIFIED (1) leaves it unchanged.
        if ((e.getNewState() == Frame.NORMAL && e.getOldState() == 6) || (e.getNewState() == 6 && e.getOldState() == Frame.NORMAL)) {
            bCenterDisplay = true;
        }
    }

    /**
     * Order matters: the target is set before logging and the database path are initialised.
     * Registering the main frame goes through getRootFrame, which resolves and caches the owning
     * frame at that point.
     */
    @Override
    public void init() {
        super.init();
        //first init microxplorer environement
        MxSystem.setTarget("STM32");
        MicroXplorer.setup_log4j();
        MicroXplorer.setMainFrame(this.getRootFrame());
        MicroXplorer.setIMainFrame(this);
        MicroXplorer.initDataBasePath();       
        String systemLAF = UIManager.getSystemLookAndFeelClassName();

        /*--------------------------------------------------------------------
         Set Look and feel for the UI
         --------------------------------------------------------------------*/
        systemLAF = "com.st.microxplorer.customgui.STLookAndFeel";
        // The look and feel is installed before any component is built, so the menu bar and panel
        // pick it up. Each failure is only logged, and init carries on with whatever look and feel
        // is current.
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
        // The applet flag is set before CreateSocialNetworkLinks loads icons from IconsList.
        IconsList.setAppletInterface(true);
        clMenuBar = new MenuBar(this);
        // Horizontal glue pushes every label added after it to the right edge of the menu bar.
        clMenuBar.add(Box.createHorizontalGlue());
        // Must run before the adds below; until then the label fields are null, and adding a null
        // component throws.
        CreateSocialNetworkLinks();

        clMenuBar.add(LongevityCommitment);
        clMenuBar.add(Facebook);
        clMenuBar.add(YouTube);
        clMenuBar.add(Twitter);
        clMenuBar.add(Github);
        clMenuBar.add(Wiki);
        clMenuBar.add(Forum);
        clMenuBar.add(STMicro);
        this.setJMenuBar(clMenuBar);

        // The panel is built after the menu bar and set as content pane before initialization
        // runs; the two mode flags are set only after initialization.
        clMainPanel = new MainPanel(this);
        this.setContentPane(clMainPanel);
        clMainPanel.initialization();
        clMainPanel.setIsUsedInEclipsePlugin(true);
        clMainPanel.setIsApplet(true);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void callpack() {
    }

    @Override
    public void centerDialog(JDialog dlg) {
        // Centres the dialog over the applet rather than over the root frame.
        dlg.setLocationRelativeTo(this);
    }

    @Override
    public Frame getRootFrame() {
        // The icon is applied once, on the first resolution. getFrameForComponent falls back to
        // the shared root frame when the applet has no owning frame.
        if (clRootFrame == null) {
            clRootFrame = JOptionPane.getFrameForComponent(this);
            clRootFrame.setIconImage(MXGuiUtils.getApplicationIcon());
        }
        return clRootFrame;
    }

    @Override
    public MenuBar getMxpMenuBar() {
        // Returns the bar installed by init; before init, getJMenuBar returns null.
        return (MenuBar) this.getJMenuBar();
    }

    private void CreateSocialNetworkLinks() {
        /*-----------------------------------------------------------------------------------
         Social Network LOGO
         -----------------------------------------------------------------------------------*/
        final int INT5 = STGuiConst.resizeIntMax(5.0D);
        // Each size goes through resizeIntMax, so spacing and icon sizes scale together. The icons
        // are 32 square, and the home-page logo is 61 by 32.
        final int INT10 = STGuiConst.resizeIntMax(10.0D);
        final int INT20 = STGuiConst.resizeIntMax(20.0D);
        final int INT30 = STGuiConst.resizeIntMax(30.0D);
        final int INT32 = STGuiConst.resizeIntMax(32.0D);
        final int INT61 = STGuiConst.resizeIntMax(61.0D);
        final int INT8 = STGuiConst.resizeIntMax(8.0D);
        final Border paddingBorder = BorderFactory.createEmptyBorder(INT10, INT8, INT10, INT8);//top , left, bottom, right
        // The first label gets 5 on the left and 20 on the right, separating it from the rest. The
        // other labels use 8 on each side, and all use 10 above and below.
        final Border firstPaddingBorder = BorderFactory.createEmptyBorder(INT10, INT5, INT10, INT20);//top , left, bottom, right

        // Longevity Commitment
        LongevityCommitment = new JLabel(IconsList.LongevityCommitment.getIcon(INT32));
        LongevityCommitment.setBorder(firstPaddingBorder);
        // This name is the key mouseClicked switches on, so it must match a case string there
        // exactly.
        LongevityCommitment.setName("LongevityCommitment");
        LongevityCommitment.addMouseListener(this);
        LongevityCommitment.setToolTipText("Go to Acme Product Longevity Commitment page");

        // Facebook
        Facebook = new JLabel(IconsList.Facebook.getIcon(INT32));
        Facebook.setBorder(paddingBorder);
        Facebook.setName("Facebook");
        Facebook.addMouseListener(this);
        Facebook.setToolTipText("Go to Acme Facebook profile");

        // YouTube
        YouTube = new JLabel(IconsList.YouTube.getIcon(INT32));
        YouTube.setBorder(paddingBorder);
        YouTube.setName("YouTube");
        YouTube.addMouseListener(this);
        YouTube.setToolTipText("Go to Acme YouTube channel");

        // Twitter
        Twitter = new JLabel(IconsList.Twitter.getIcon(INT32));
        Twitter.setBorder(paddingBorder);
        Twitter.setName("Twitter");
        Twitter.addMouseListener(this);
        Twitter.setToolTipText("Go to Acme Twitter profile");

        // Github
        Github = new JLabel(IconsList.Github.getIcon(INT32));
        Github.setBorder(paddingBorder);
        Github.setName("Github");
        Github.addMouseListener(this);
        Github.setToolTipText("Go to Acme Github");

        // Wiki
        Wiki = new JLabel(IconsList.Wiki.getIcon(INT32));
        Wiki.setBorder(paddingBorder);
        Wiki.setName("Wiki");
        Wiki.addMouseListener(this);
        Wiki.setToolTipText("Go to Acme Wiki");

        // Forum
        Forum = new JLabel(IconsList.E2e.getIcon(INT32));
        Forum.setBorder(paddingBorder);
        Forum.setName("Forum");
        Forum.addMouseListener(this);
        Forum.setToolTipText("Go to Acme Community Forum");

        // Company home page
        STMicro = new JLabel(IconsList.STMicro.getIcon(INT61, INT32));
        STMicro.setBorder(paddingBorder);
        STMicro.setName("STMicro");
        STMicro.addMouseListener(this);
        STMicro.setToolTipText("Go to Acme home page");

    }

    /**
     * Converts the string to a URI and hands it to the desktop browser. A malformed address or a
     * browse failure is caught here, so the click has no visible effect and the caller never sees
     * an error.
     */
    private static void openWebpage(String urlString) {
        try {
            Desktop.getDesktop().browse(new URL(urlString).toURI());
        } catch (IOException | URISyntaxException e) {

        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The source is cast to JLabel directly; the switch then selects the action by the label's
        // name, and a name with no case does nothing.
        JLabel lbl = (JLabel) e.getSource();
        String litteral = lbl.getName();     

        switch (litteral) {
            case "Facebook":
                // A wait cursor is shown on the applet while browse is called, then the default
                // cursor is restored.
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openWebpage("https://www.facebook.com/AcmeCorp");
                this.setCursor(Cursor.getDefaultCursor());
                // The analytics plugin is looked up on every click, and the event is sent only if
                // it is present. Six of the eight labels report an event; the longevity and
                // home-page labels do not.
                PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
                if (analytics != null) {
                    analytics.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toFacebook");
                }
                break;

            case "LongevityCommitment":
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openWebpage("https://www.acme.example/support/product-longevity.html");
                this.setCursor(Cursor.getDefaultCursor());               
                break;

            case "YouTube":
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openWebpage("https://www.youtube.com/playlist?list=PLACEHOLDER_PLAYLIST_ID");
                this.setCursor(Cursor.getDefaultCursor());                
                PluginView analytics1 = PluginManage.getPlugin("AnalyticsPlugin");
                if (analytics1 != null) {
                    analytics1.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toYoutube");
                }
                break;

            case "Twitter":
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openWebpage("https://twitter.com/acme_corp");
                this.setCursor(Cursor.getDefaultCursor());
                PluginView analytics2 = PluginManage.getPlugin("AnalyticsPlugin");
                if (analytics2 != null) {
                    analytics2.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toTwitter");
                }
                break;

            case "Github":
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openWebpage("https://github.com/AcmeCorp");
                this.setCursor(Cursor.getDefaultCursor());
                PluginView analytics3 = PluginManage.getPlugin("AnalyticsPlugin");
                if (analytics3 != null) {
                    analytics3.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toGithub");
                }
                break;

            case "Wiki":
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openWebpage("https://wiki.acme.example/wiki/Main_Page");
                this.setCursor(Cursor.getDefaultCursor());
                PluginView analytics4 = PluginManage.getPlugin("AnalyticsPlugin");
                if (analytics4 != null) {
                    analytics4.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toWiki");
                }
                break;

            case "Forum":
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openWebpage("https://community.acme.example/s");
                this.setCursor(Cursor.getDefaultCursor());
                PluginView analytics5 = PluginManage.getPlugin("AnalyticsPlugin");
                if (analytics5 != null) {
                    // The event tag here differs from the label's name.
                    analytics5.getSpecificTask(ANALYTICS_REGISTER_EVENT, "toSTCommunity");
                }
                break;

            case "STMicro":
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openWebpage("https://www.acme.example");
                this.setCursor(Cursor.getDefaultCursor());                
                break;

        }
    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Restores the applet cursor after any press on a label, covering clicks that did not
        // reach a switch case.
        this.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The hand cursor is set on the label itself, so Swing shows it only while the pointer is
        // over that label. The label is also re-enabled on entry.
        if (e.getSource() instanceof JLabel) {
            JLabel lbl = (JLabel) e.getSource();

            lbl.setEnabled(true);
            lbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getSource() instanceof JLabel) {
            // Resets the applet's cursor, not the label's, so the label keeps its hand cursor for
            // the next hover.
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

}
