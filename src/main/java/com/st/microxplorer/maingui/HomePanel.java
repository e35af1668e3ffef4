/*
 * Builds the home screen. It fetches the recent-files list from the file-manager plugin and
 * creates the project, new-task, update, ad and tools panels. The project panel is paired with a
 * data-collection notice link and handed to HomeMainPanel. That page sits in a layered pane inside
 * a root pane, and a resize listener keeps it filling the visible area. The project panel is
 * registered as a property listener on MxSystem during construction, and doCleanup removes it
 * again.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.externaltools.STToolsPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.util.ComparatorMD5DB;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class HomePanel extends JPanel implements PluginViewConstants {

  /**
   * The main panel.
   */
  private MainPanel m_clMainPanel;

  /**
   * The container.
   */
  private JRootPane mainContainer;

  /**
   * The project panel.
   */
  private HomeProjectPanel projectPanel;
  
  /**
   * The data collection panel.
   */
  private JPanel dataPanel = new JPanel(new BorderLayout());

  /**
   * The configuration panel.
   */
  private HomeNewTaskPanel newTaskPanel;

  /**
   * The update panel.
   */
  private HomeUpdatePanel updatePanel;

  /**
   * The ad panel.
   */
  private HomeAdPanel adPanel;

  private ComparatorMD5DB mComparatorMD5DB;
  
  private STToolsPanel stToolsPanel;
  
  private HomeMainPanel MainPanelWelcomePage;

  /**
   * The temporary container used to add the MainPanel
   */
  private JPanel TopPanelTemp;

  /**
   * The main layered container.
   */
  private JLayeredPane MainLayeredPane;
  
  /**
   * The Top Panel.
   */
  private JPanel TopPanel;

  private ImageIcon paneInfoStm32Icon;
  
  private final Dimension dim;
  
  private final String urlDcin = "https://www.vendor.example/privacy/data-collection-information-notice.html";
  /**
   * Instantiates a new home panel.
   * 
   * @param clMainPanel the main panel
   */
  public HomePanel(final MainPanel clMainPanel) {
    
      //find the screen size
      dim = Toolkit.getDefaultToolkit().getScreenSize();
      m_clMainPanel = clMainPanel;
      // Reuses the ad panel of the main panel's existing home panel, when there is one, so the
      // same instance carries over. A new HomeAdPanel is created further down only when none was
      // found.
      if (clMainPanel.getHomePanel() != null){
        adPanel = clMainPanel.getHomePanel().getAdPanel();
      }
      
      InitStartupPanel(dim.width,dim.height);
  }

  public HomePanel() {
    
    //find the screen size
    dim = Toolkit.getDefaultToolkit().getScreenSize();
      
    InitStartupPanel(dim.width,dim.height);
}

  
  public HomeAdPanel getAdPanel(){
    return adPanel;
  }

  /**
   * Inits the startup panel.
   * 
   * @param TX the x size
   * @param TY the y size
   */
  private void InitStartupPanel(int TX, int TY) {

    String[] clFilesList=null;
    ArrayList<String> alFilesList = new ArrayList<String>();
    this.setLayout(new BorderLayout());

    TopPanel = new JPanel(new BorderLayout());
    // TopPanel starts at 98% of the screen width and 78% of its height; for example, a 1920x1080
    // screen gives 1881x842 after truncation.
    TopPanel.setSize((int) (TX*0.98), (int) (TY*0.78));

    // The plugin returns the recent files as one string separated by ';'. When it returns null,
    // the list gets a single empty entry, so the project panel never receives an empty list.
    String sFilesList = (String) m_clMainPanel.getFileManagerPlugin().getSpecificTask(FileManager_getMostRecentFiles, "");
    if (sFilesList != null) {
      clFilesList = sFilesList.split(";");
      for (int i=0;i<clFilesList.length;i++) {
        alFilesList.add(clFilesList[i]);
      }
    } else {
      alFilesList.add("");
    }

    /* Draw the horizontal panel*/
    projectPanel = new HomeProjectPanel(m_clMainPanel, TX, alFilesList);
    // Must be paired with doCleanup, otherwise MxSystem keeps a reference to this project panel.
    MxSystem.getMxSystem().addPropertyChangeListener(projectPanel);
    // The preferred height is the full screen height. The data panel below copies the project
    // panel's width with a fixed height of 50.
    projectPanel.setPreferredSize(new Dimension(STGuiConst.resizeInt(500), TY));

    this.dataPanel = new JPanel(new GridBagLayout());
    this.dataPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    this.dataPanel.setPreferredSize(new Dimension(projectPanel.getPreferredSize().width, 50));
    newTaskPanel = new HomeNewTaskPanel(m_clMainPanel);
    newTaskPanel.setPreferredSize(new Dimension(STGuiConst.resizeInt(370), TY));
    updatePanel = new HomeUpdatePanel(m_clMainPanel);
    if(adPanel == null) {
      adPanel = new HomeAdPanel(); 
    }
    if (mComparatorMD5DB == null) {
      mComparatorMD5DB = new ComparatorMD5DB();
    }
    stToolsPanel = new STToolsPanel();



    paneInfoStm32Icon = new ImageIcon(IconsList.PaneInfo.getImage(STGuiConst.resizeInt(18)));

    JLabel jdata = new JLabel("<html><a><u>Data collection information notice</u></a></html>", JLabel.LEFT);
    jdata.setFont(STFonts.getFONT_SMALL_REGULAR());
    jdata.setForeground(STGraphicChart.LightBlue.getColor());
    jdata.setIcon(paneInfoStm32Icon);
    jdata.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // The wait cursor is set before the page-opening call and restored only after it
          // returns.
          HomePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          MXGuiUtils.openWebPage(urlDcin);
          HomePanel.this.setCursor(Cursor.getDefaultCursor());
        }
    });
    
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 50, 20, 30);
    dataPanel.add(jdata, constraints);

    JPanel projectAndDataPanel = new JPanel(new BorderLayout());
    projectAndDataPanel.add(projectPanel, BorderLayout.CENTER);
    projectAndDataPanel.add(dataPanel, BorderLayout.SOUTH);

    // Argument order matters: the project-and-data panel goes on the left and the new-task panel
    // on the right. The ad panel goes in the marketing slot, which HomeMainPanel casts to
    // HomeAdPanel.
    MainPanelWelcomePage = new HomeMainPanel(projectAndDataPanel, newTaskPanel, updatePanel, adPanel, stToolsPanel);
    
    /* Temporary Panel*/
    TopPanelTemp = new JPanel(new BorderLayout());
    TopPanelTemp.setBackground(STGraphicChart.LightBlue.getColor());
    TopPanelTemp.add(MainPanelWelcomePage, BorderLayout.CENTER);

    /*Layered Panel*/
    MainLayeredPane = new JLayeredPane();
    // A JLayeredPane has no layout manager by default, so its child is given no size until the
    // resize listener below sets one.
    MainLayeredPane.add(TopPanelTemp, JLayeredPane.DEFAULT_LAYER);
    TopPanel.add(MainLayeredPane, BorderLayout.CENTER);

    MainLayeredPane.addComponentListener(new ComponentListener() {

      @Override
      public void componentResized( ComponentEvent e ) {
        // Sizes the child to the root pane, which is assigned before this pane can be shown or
        // resized.
        TopPanelTemp.setSize(mainContainer.getWidth(), mainContainer.getHeight());
        TopPanelTemp.validate();
        TopPanelTemp.repaint();

      }

      @Override
      public void componentHidden( ComponentEvent e ) {
        //		do nothing

      }

      @Override
      public void componentMoved( ComponentEvent e ) {
        // do nothing

      }

      @Override
      public void componentShown( ComponentEvent e ) {
        // do nothing

      }
    } );

    /* root container*/
    mainContainer = new JRootPane();
    mainContainer.setLayout(new BorderLayout());
    mainContainer.add(TopPanel, BorderLayout.CENTER);

    this.add(mainContainer, BorderLayout.CENTER);
  }

  /**
   * Call this before discarding the panel, so the MxSystem listener registered during construction
   * is removed.
   */
  public void doCleanup() {
    //force the cleanup of the projectPanel (removing the listener) 
    MxSystem.getMxSystem().removePropertyChangeListener(projectPanel);
  }

  public void update() {
    // Re-lays out and repaints the whole home panel after external changes.
    this.revalidate();
    this.repaint();
  }
}
