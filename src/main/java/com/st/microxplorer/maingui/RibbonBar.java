package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.lpbam.LPBAMService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.stobjects.STBreadCrumbButton;
import com.st.microxplorer.stobjects.STTopLevelButton;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is used to create the top menu of the application.
 */

public final class RibbonBar extends JPanel implements IPluginRibbonBar, MouseListener {


  final static Logger log = LogManager.getLogger(RibbonBar.class.getName());

  private static final long serialVersionUID = 1L;

  public static final String RIBBON_HOME = "Home";
  private static final String PATHSEPARATOR = "  /  ";
  private final IMainframe m_clMainFrame;
  private final MainPanel m_clMainPanel;
  private final RibbonManager m_clRibbonManager;

  private final STBreadCrumbButton homeButton;
  private final STBreadCrumbButton mcuButton;
  private final STBreadCrumbButton projectButton;
  private final STBreadCrumbButton configurationButton;
  private final STBreadCrumbButton pluginButton;
  private final STTopLevelButton generateCodeButton;
  private final STTopLevelButton postCheckButton;

  private String currentRibbonLocation = "";
  private String mcuButtonLbl = "";
  private String projectButtonLbl = "";
  private String configurationButtonLbl = "";

  private final JSeparator sepRibbon;
  private final BoxLayout bl;

  private final STBreadCrumbButton configurationLPBAMButton;
  private boolean outTabVisible;

  /**
   * <p>
   * Constructor.
   * </p>
   * 
   * @param clMainFrame the mainframe
   * 
   */
  public RibbonBar(IMainframe clMainFrame) {
    super();
    this.m_clRibbonManager = new RibbonManager();
    this.m_clMainFrame = clMainFrame;
    this.m_clMainPanel = m_clMainFrame.getMainPanel();
    setBackground(STGraphicChart.DarkBlue.getColor());
    this.homeButton = new STBreadCrumbButton();
    this.mcuButton = new STBreadCrumbButton();
    this.projectButton = new STBreadCrumbButton();
    this.configurationButton = new STBreadCrumbButton();
    this.pluginButton = new STBreadCrumbButton();
    this.generateCodeButton = new STTopLevelButton( "GENERATE CODE");
    this.postCheckButton = new STTopLevelButton( "CHECK LPBAM DESIGN");

    this.configurationLPBAMButton = new STBreadCrumbButton();
    // Listeners are attached once here. Buttons are removed and added again on each update, but
    // the same instances keep their listeners.
    setListeners();

    sepRibbon = new JSeparator(SwingConstants.VERTICAL);
    bl = new BoxLayout(this, BoxLayout.LINE_AXIS);
    setLayout(bl);
    // Calls UpdateRibbonBar, so m_clMainPanel and the MxSystem state it queries must already be
    // usable here.
    setStandardRibbon();

  }

  @Override
  public void reset() {
    this.removeAll();
    setStandardRibbon();
    this.revalidate();
    this.repaint();
  }

  @Override
  public JPanel getStandardRibbon(standardRibbon stdRibbon) {
    return null;
  }



  /**
   * Rebuilds the whole bar from scratch each call. An empty label falls back to the label stored
   * by the previous call. All four stored values are replaced at the end.
   */
  @Override
  public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
      String newConfigurationButtonLbl) {

    // Update the buttons

    Boolean projectClosed = (!m_clMainPanel.isConfigLoaded() && !m_clMainPanel.isMcuLoaded());
    
    if (MainPanel.isIdeMode()) {
      homeButton.setVisible(false);
      mcuButton.setVisible(false);
    }
    else {
    // DASHBOARD is always displayed, except in IDE mode
    homeButton.setVisible(true);
    mcuButton.setVisible(true);
    }

    if (projectClosed) {
      newCurrentRibbonLocation = RIBBON_HOME;
      newMcuButtonLbl = "";
      newProjectButtonLbl = "";
      newConfigurationButtonLbl = "";
      currentRibbonLocation = newCurrentRibbonLocation;
      this.mcuButtonLbl = newMcuButtonLbl;
      this.projectButtonLbl = newProjectButtonLbl;
      this.configurationButtonLbl = newConfigurationButtonLbl;
    }

    this.removeAll();
    homeButton.setName(RIBBON_HOME);
    homeButton.setText(RIBBON_HOME);

    mcuButton.setText(newMcuButtonLbl);

    //
    // Manage ribbon location in the breadcrumb
    // First managing the navigation buttons and then the interactive plugin buttons in different if sequence (mutually
    // exclusive)
    //
    projectButton.setText(newProjectButtonLbl);
    configurationButton.setText(newConfigurationButtonLbl);
    // Uses the stored location from the previous call, not the new one. The text is overwritten
    // further down when the new location is added.
    if (!newCurrentRibbonLocation.equals(RIBBON_HOME) && !m_clMainPanel.isLPBAMRibbonBarSelected()) {
      pluginButton.setText(currentRibbonLocation);
    }

    pluginButton.setEnabled(true);
    projectButton.setEnabled(true);
    homeButton.setEnabled(true);

    this.add(homeButton);


    if (!newMcuButtonLbl.equals("")) {
      mcuButton.setText(newMcuButtonLbl);
      this.add(mcuButton);
    } else if (!mcuButtonLbl.equals("")) {
      mcuButton.setText(mcuButtonLbl);
      this.add(mcuButton);
    }

    if (!newProjectButtonLbl.equals("")) {
      projectButton.setText(newProjectButtonLbl);
      this.add(projectButton);
    } else
    if (!projectButtonLbl.equals("")) {
      projectButton.setText(projectButtonLbl);
      this.add(projectButton);
    }
    
    // LPBAM: Configuration Button to be added only if a project is loaded or being loaded
    if (!projectClosed) {
      // The configuration button appears only for LPBAM-capable MCUs with an open project. Its
      // label is suffixed with the given name, or else with the active configuration, for example
      // "LPBAM Scenario & Configuration-cfg1".
      if (MxSystem.getMxSystem().isLPBAMSupported()) {
        String btnText = "LPBAM Scenario & Configuration";
        if (!newConfigurationButtonLbl.isEmpty()) {
          btnText += "-" + newConfigurationButtonLbl;
        } else { // the name of the configuration can also be derived from the active configuration
          if (!m_clMainPanel.getActiveConfiguration().isEmpty()) {
            btnText += "-" + m_clMainPanel.getActiveConfiguration();
          }
        }
        configurationButton.setText(btnText);
        this.add(configurationButton);
      }
    }

    if (!newCurrentRibbonLocation.equals(RIBBON_HOME)) {
      
      boolean isActiveLPBAMConfig = false;
      if(MxSystem.getMxSystem().isLPBAMSupported() ) {
        isActiveLPBAMConfig = !MxSystem.getMxSystem().getLPBAMProjectConfigurator().getActiveConfig().isEmpty();
      }

      // While the LPBAM view is current, or an LPBAM configuration is active, the configuration
      // button is disabled and project navigation stays enabled.
      if (newCurrentRibbonLocation.equals("LPBAM Scenario & Configuration") || isActiveLPBAMConfig) {
        pluginButton.setEnabled(true);
        projectButton.setEnabled(true);
        configurationButton.setEnabled(false);
      } else {
        pluginButton.setEnabled(false);
        projectButton.setEnabled(false);
        configurationButton.setEnabled(true);

        if (!newCurrentRibbonLocation.equals("")) {
          pluginButton.setText(newCurrentRibbonLocation);
          this.add(pluginButton);
        } else if (!currentRibbonLocation.equals("")) {
          pluginButton.setText(currentRibbonLocation);
          this.add(pluginButton);
        }
      }
    } else {
      // if we are on the dashboard, no need to have the Home button enabled
      homeButton.setEnabled(false);
      projectButton.setEnabled(true);
      pluginButton.setEnabled(true);
      configurationButton.setEnabled(true);
    }


    currentRibbonLocation = newCurrentRibbonLocation;
    mcuButtonLbl = newMcuButtonLbl;
    projectButtonLbl = newProjectButtonLbl;
    configurationButtonLbl = newConfigurationButtonLbl;

    this.add(Box.createHorizontalGlue());
    this.add(generateCodeButton);
    generateCodeButton.setVisible(!projectClosed && !MainPanel.isIdeMode());
    
    // In LPBAM configuration, Generate Code is disabled until the project has been saved once
    boolean firstSaveNeeded = false;
    if ( m_clMainPanel.getFileManagerPlugin()!=null)
      firstSaveNeeded=(boolean)m_clMainPanel.getFileManagerPlugin().getSpecificTask(11, null);

    if ((m_clMainPanel.isLPBAMRibbonBarSelected()) && (firstSaveNeeded))    {
      generateCodeButton.setEnabled(false);
      generateCodeButton.setToolTipText("Please the Project should first be saved before Generating Code under an LPBAM application");
    } else {
      generateCodeButton.setEnabled(true);
      generateCodeButton.setToolTipText(null);
    }


    if (MxSystem.getMxSystem().isLPBAMSupported()) { // consider only for LPBAM supported MCUs
      this.add(Box.createHorizontalGlue());
      this.add(postCheckButton);
      postCheckButton.setVisible(!projectClosed); // Only if a project is opened
      // An empty configuration label with no active configuration disables the post-check, because
      // no LPBAM application is loaded.
      if (newConfigurationButtonLbl.isEmpty()
          && (projectClosed || m_clMainPanel.getActiveConfiguration().isEmpty())) {
        postCheckButton.setEnabled(false);
        postCheckButton.setToolTipText("Check LPBAM Design coherency: Please create or load a LPBAM application first");
      } else {
        postCheckButton.setEnabled(true);
        postCheckButton.setToolTipText("Check LPBAM Design coherency: Results are displayed in output window LPBAM Log");
      }
    }
    
    // Project label becomes "project - plugin". The plugin button itself is always hidden
    // afterwards, so its text lives only in this combined label.
    projectButton
        .setText(projectButton.getTextWithoutPadding() + " - " + pluginButton.getTextWithoutPadding()); 
    pluginButton.setVisible(false);
    
    // places the Generate Code button at the right most position 
      this.add(Box.createHorizontalStrut(STGuiConst.resizeIntMax(155)));
    
    // When Home is forced to the top and a configuration is loaded, Home is disabled as if on the
    // dashboard.
    if (MainPanel.IsHomeOnTop() && homeButton.isEnabled() && m_clMainPanel.isConfigLoaded() ) {
        pluginButton.setEnabled(true);
        projectButton.setEnabled(true);
        homeButton.setEnabled(false);

    }
    
    revalidate();
    repaint();
  }


  /**
   * <p>
   * Set listeners.
   * </p>
   * 
   */
  private void setListeners() {
    homeButton.addMouseListener(this);
    mcuButton.addMouseListener(this);
    projectButton.addMouseListener(this);
    configurationButton.addMouseListener(this);
    pluginButton.addMouseListener(this);

    generateCodeButton.addActionListener(clGenCodeListener);
    postCheckButton.addActionListener(clPostCheckListener);
  }

  /**
   * Listener of the Generate Code button.
   */
  private final ActionListener clGenCodeListener = new ActionListener() {
    /**
     * The listener interface for receiving action events.When the action
     * event
     * occur, that object's actionPerformed method is invoked.
     * 
     * @param clActionEvent the cl action event
     * 
     * @see ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent clActionEvent) {

      // Change mouse's pointer to Waiting icon during the execution of this
      // task
      m_clMainPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
      // In LPBAM navigation, when Generate code is selected
      // always get back to the Project manager
      if (!homeButton.isEnabled() || !configurationButton.isEnabled())
        m_clMainPanel.goBackProject();
      
      // If no code generation option is set, switch to the Project Manager tab and configure code generation
      if (PluginManage.getPlugin("Project Manager")
          .getSpecificTask(26, null).toString().isEmpty()) {
        // change the view to the Project Manager tab
        JTabbedPane mainTabbedPane = MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane();
        int projectManagerIndex = 0; // default
        for (int index = 0; index < mainTabbedPane.getTabCount(); index++) {
          if (mainTabbedPane.getTitleAt(index).equals(PluginManage.getPlugin("Project Manager").getViewName())) {
            projectManagerIndex = index;
            break;
          }
        }
        MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane().setSelectedIndex(projectManagerIndex);
        PluginManage.getPlugin("Project Manager").getSpecificTask(31,
            null);
      }
      //
      // Execute the code generation through the Project Manager plugin
      //
      PluginManage.getPlugin("Project Manager").getSpecificTask(19, null);

      // Reset Mouse's pointer icon to Normal icon
      m_clMainPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  };
  
  /**
   * Triggers the LPBAM application design check.
   * 
   */
  private final ActionListener clPostCheckListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      // The design check must not change the project's dirty state. The earlier modified flag is
      // restored, and the clean state is announced by event.
      boolean initiallyModified = m_clMainPanel.isModified();
      LPBAMService lpbam = MxSystem.getMxMcu().getLPBAMService();
      lpbam.setOutputUI(m_clMainPanel.showLpbamLog());
      lpbam.runPostCheck();
      lpbam.getPostCheckResult();

      if (initiallyModified) {
        m_clMainPanel.setModified();// warn the caller
      } else {
        m_clMainPanel.resetModified();
        MxSystem.MxFirePropertyChange("EventLpbamChangeDirtyState", "don't care", "never mind");
      }
    }
  };

  /**
   * <p>
   * Sets the standard ribbon.
   * </p>
   * 
   */
  public void setStandardRibbon() {
    UpdateRibbonBar(RIBBON_HOME, "", "", "");
  }



  /**
   * <p>
   * When the mouse button is clicked, perform the specific actions
   * associated with the source of the click (back to the dashboard,
   * MCU/Board selection window, Project manager, LPBAM configuration view).
   * </p>
   * 
   * @param e The event to be processed
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    Object source = e.getSource();
    if (source == homeButton) {
      if (homeButton.isEnabled() == true) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        log.debug("Breadcrumb Home Button Clicked");
        // Remembers whether the Output tab was visible so the project button can restore it.
        outTabVisible = m_clMainPanel.isOutputTabVisible();
        m_clMainPanel.showOutputTab(false);
        m_clMainPanel.goBackDashboard();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
    if (source == mcuButton) {
      log.debug("Breadcrumb MCU/Board Button Clicked");
      // Switch to mcu selection
       if (m_clMainPanel.getCurrentBoardName().isEmpty())
        m_clMainPanel.getFileManagerPlugin().getSpecificTask(1, "Mcu:" + m_clMainPanel.getCurrentMcuCPN());
      else {
        m_clMainPanel.getFileManagerPlugin().getSpecificTask(1, "Board:"  + m_clMainPanel.getCurrentBoardName()+":"+m_clMainPanel.getCurrentMcuCPN());
      }
    }

    if (source == projectButton) {
      // Acts only when not already in the project view, i.e. from the dashboard (Home disabled) or
      // the LPBAM view (configuration disabled).
      if (!homeButton.isEnabled()||!configurationButton.isEnabled()) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        log.debug("Breadcrumb Project Button Clicked");
        m_clMainPanel.goBackProject();
        m_clMainPanel.showOutputTab(outTabVisible);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }

    if (source == pluginButton) {
      log.debug("Breadcrumb Plugin Button Clicked");
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    if (source == configurationButton) {
      if (configurationButton.isEnabled() == true) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        log.debug("Breadcrumb Configuration Button Clicked");
        m_clMainPanel.goBackLPBAM();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }

  }



  /**
   * See above.
   * 
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */

  @Override
  public void mouseEntered(MouseEvent e) {
    if (e.getSource() instanceof STBreadCrumbButton) {
      if (((STBreadCrumbButton) e.getSource()).isEnabled()) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      } else {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * See above.
   * 
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  @Override
  public void mousePressed(MouseEvent e) {
  }



  /**
   * See above.
   * 
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseExited(MouseEvent e) {
    if (e.getSource() instanceof STBreadCrumbButton) {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      // We don't change the label text
    }
  }

  /**
   * See above.
   * 
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseReleased(MouseEvent e) {
  }


}
