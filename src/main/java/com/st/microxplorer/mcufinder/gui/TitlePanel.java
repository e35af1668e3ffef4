/*
 * Builds the finder title strip (an icon and two toolbars) and registers itself as listener on the
 * actions it creates, except check-for-update. The constructor order matters: widgets first, then
 * the actions list, then the toolbar and popup actions (skipped in global mode 2), then icon
 * visibility, and last the hover listeners on whatever buttons exist. Actions report clicks as
 * property changes. propertyChange dispatches on the source's class to show the popup menu, run a
 * data refresh, open the about or commitment dialog, update the proxy status through the updater
 * plugin, or open the event's old value as a URL in the desktop browser.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is for the McuFinder Title panel.
 */

public class TitlePanel extends javax.swing.JPanel implements PropertyChangeListener {

  /** Logger */
  static final Logger log = LogManager.getLogger(TitlePanel.class.getName());

  /** PropertyChangeSupport for this class */
  private final PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);

  /** Listener. */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    // The debug message string is only built when debug logging is enabled.
    if (log.isDebugEnabled()) {
      log.debug("event " + evt.getPropertyName() + " from " + evt.getSource());
    }

    // Shared by the URLBrowse, YouTube and Twitter branches, so each catch block can quote
    // whatever URL was read before the exception.
    String url = "";
    // Dispatch is on the runtime class of the source action, not on the property name. The else-if
    // chain sends each event to at most one branch, and a source matching none of them is ignored.
    if (evt.getSource() instanceof ConnectAndDataMgtAction) {
      ConnectAndDataMgtAction connectAndUpdateAction = (ConnectAndDataMgtAction) evt.getSource();
      // connectAndDataMgtMenu is created only by initJtoolBarMcuFinder, so in mode 2 it stays null
      // and this branch does nothing.
      if ((connectAndUpdateAction != null) && (connectAndDataMgtMenu != null)) {
        ActionMap actionMap = jToolBarMcuFinder.getActionMap();
        Object allActionsName[] = actionMap.allKeys();
        // Walks the toolbar components by index and pairs index i with the i-th key of the
        // toolbar's ActionMap. The popup opens under each button whose paired key equals the
        // firing action's NAME.
        for (int i = 0; i < jToolBarMcuFinder.getComponentCount(); i++) {
          if ((connectAndUpdateAction.getValue(Action.NAME) != null) && (allActionsName[i] != null) && (connectAndUpdateAction.getValue(Action.NAME).equals(allActionsName[i]))) {
            Component connectAndDataMgtButton = jToolBarMcuFinder.getComponent(i);
            // The popup point is half a button width left of the button's x and at its bottom
            // edge. For example, a button at x=40, y=2 with width 30 and height 28 gives (25, 30).
            // JPopupMenu.show reads this point in the button's own coordinate space.
            connectAndDataMgtMenu.show(connectAndDataMgtButton, connectAndDataMgtButton.getBounds().x - connectAndDataMgtButton.getWidth() / 2, connectAndDataMgtButton.getBounds().y
                                                                                                                                                    + connectAndDataMgtButton.getHeight());
          }
        }
      }
    }
    else if (evt.getSource() instanceof RefreshDataMenuAction) {
      // Refresh dropdown menu option
      log.info("Manual Refresh Data");
      // A new RefreshDataAndDocsAction is built on every menu click and invoked directly with a
      // synthetic event (source this panel, id 1, command REFRESH) rather than through a button.
      RefreshDataAndDocsAction refreshDataAction = new RefreshDataAndDocsAction("Data Refresh");
      ActionEvent event = new ActionEvent(this, 1, "REFRESH");
      refreshDataAction.actionPerformed(event);
    }
    else if (evt.getSource() instanceof AboutAction) {
      // About dropdown menu option
      try {
        // The cast assumes GuiUtils returns a JFrame. A ClassCastException, or any failure while
        // building or showing the dialog, is caught below and only logged.
        JFrame parentFrame = ((JFrame)GuiUtils.getParentDialog(this));
        // The dialog is fetched from its factory on every click and replaces the reference held in
        // aboutDialog. This panel is added as its listener each time.
        aboutDialog = McuFinderAboutDialog.getAboutDialogManager(parentFrame, true);
        aboutDialog.addPropertyChangeListener(this);
        aboutDialog.setLocationRelativeTo(this.getParent());
        aboutDialog.pack();
        // If the dialog is modal, setVisible blocks until it closes, so setEnabled and
        // getComponents run only afterwards.
        aboutDialog.setVisible(true);
        aboutDialog.setEnabled(true);
        aboutDialog.getComponents();
      }
      catch (Exception ex) {
        log.fatal("Exception caught", ex);
      }
    }
    else if (evt.getSource() instanceof SettingsAction) {
      // Settings
      PluginView clPlugin = null;
      // The settings work is delegated, through numbered tasks, to the plugin registered under the
      // name Updater.
      clPlugin = PluginManage.getPlugin("Updater");
      // Open the settings, then update the proxy status from the connection check
      clPlugin.getSpecificTask(6, null);
      // Task 8's result is unboxed to a boolean: false sets proxy status 2, true sets proxy status
      // 1.
      if (!(Boolean)clPlugin.getSpecificTask(8, null)) {
        WebUtils.setProxyStatus(2);
      }
      else {
        WebUtils.setProxyStatus(1);
      }
    }
    // Extern Links
    else if (evt.getSource() instanceof FacebookAction) {
      // Declared outside the try so the catch can show the URL that was read, or the empty string
      // if the cast itself failed.
      String facebookUrl = "";
      try {
        // Link actions fire with the URL as the old value and a placeholder as the new one. A
        // malformed URL, an unsupported Desktop or a browse failure all fall through to the
        // message dialog.
        facebookUrl = (String)evt.getOldValue();
        java.awt.Desktop.getDesktop().browse(new URL(facebookUrl).toURI());
      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(null, "Please, open the URL : " + facebookUrl + " directly in a browser.");
      }
    }
    else if (evt.getSource() instanceof URLBrowseAction) {
      try {
        // For a URLBrowseAction the old value is its url field, which is empty unless the
        // two-argument constructor set it. In that case new URL fails and the dialog shows an
        // empty address.
        url = (String)evt.getOldValue();
        java.awt.Desktop.getDesktop().browse(new URL(url).toURI());
      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(null, "Please, open the URL : " + url + " directly in a browser.");
      }
    }
    else if (evt.getSource() instanceof YouTubeAction) {
      try {
        url = (String)evt.getOldValue();
        java.awt.Desktop.getDesktop().browse(new URL(url).toURI());
      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(null, "Please, open the URL : " + url + " directly in a browser.");
      }
    }
    else if (evt.getSource() instanceof TwitterAction) {
      try {
        url = (String)evt.getOldValue();
        java.awt.Desktop.getDesktop().browse(new URL(url).toURI());
      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(null, "Please, open the URL : " + url + " directly in a browser.");
      }
    }
    else if (evt.getSource() instanceof E2eAction) {
      String e2eUrl = "";
      try {
        e2eUrl = (String)evt.getOldValue();
        java.awt.Desktop.getDesktop().browse(new URL(e2eUrl).toURI());
      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(null, "Please, open the URL : " + e2eUrl + " directly in a browser.");
      }
    }
    else if ((evt.getSource() instanceof CommitmentAction)) {
      // Commitment Dialog
      try {
        JFrame parentFrame = ((JFrame)GuiUtils.getParentDialog(this));
        // displaySTM8 is true only when the global mode is 0, and it is passed on to the
        // commitment dialog factory.
        boolean displaySTM8 = McuFinderGlobals.getMode() == 0;
        // As with the About dialog, a fresh instance reference comes from the factory on each
        // click, and this panel registers as its listener again.
        commitmentDialog = McuFinderCommitmentDialog.getCommitmentDialogManager(parentFrame, true, true, displaySTM8);
        commitmentDialog.addPropertyChangeListener(this);
        commitmentDialog.setLocationRelativeTo(this.getParent());
        commitmentDialog.pack();
        commitmentDialog.setVisible(true);
        commitmentDialog.setEnabled(true);
        commitmentDialog.getComponents();
      }
      catch (Exception ex) {
        log.fatal("Exception caught", ex);
      }
    }
  }

  /** Listener */
  public void addPropertyChangeListener(PropertyChangeListener l) {

    // These overrides route listeners into this class's own boundSupport instead of Swing's
    // built-in listener list, so such listeners do not receive Swing's own property events. The
    // null check matters because the JPanel superclass constructor can reach this override before
    // the boundSupport field initializer has run. Null listeners are ignored.
    if ((boundSupport != null) && (l != null)) {
      boundSupport.addPropertyChangeListener(l);
    }
  }

  /** Listener */
  public void removePropertyChangeListener(PropertyChangeListener l) {

    if ((boundSupport != null) && (l != null)) {
      // Mirrors addPropertyChangeListener: removal only affects listeners held in boundSupport.
      boundSupport.removePropertyChangeListener(l);

    }
  }

  /**
   * actions list
   */
  private final List<AbstractAction> actions;

  /**
   * Label of the refresh entry in the connect-and-data popup menu.
   */
  private static final String refreshDataMenu_NAME = "Refresh Data";

  /** McuFinder Application about Dialog */
  private McuFinderAboutDialog aboutDialog;

  /** Commitment Dialog */
  private McuFinderCommitmentDialog commitmentDialog;

  /** Connect And Update JPopupMenu */
  private JPopupMenu connectAndDataMgtMenu;

  /** Application Title Icon Label */
  private JLabel jLabelTitleIcon;

  /** ST McuFinder JToolBar */
  private JToolBar jToolBarMcuFinder;

  /** Social networks JToolBar */
  private JToolBar jToolBarSocialNetw;

  /**
   * Creates new TitlePanel.
   */
  public TitlePanel() {
    initComponents();
    // actions must exist before the toolbar init methods below, because they append each toolbar
    // action to it.
    actions = new ArrayList<AbstractAction>();
    // In mode 2 both toolbars stay empty, so no popup menu is built and createListeners finds no
    // buttons.
    if (!(McuFinderGlobals.getMode() == 2)) {
      initJtoolBarMcuFinder();
      initJtoolBarSocialNetw();
    }
    // Both calls must follow the toolbar filling, because hover listeners are only attached to
    // buttons present at that moment.
    myInitComponents();
    createListeners();
  }

  /**
   * Initialize social networks toolbar
   */
  private void initJtoolBarSocialNetw() {
    // Each link action is built with an empty name so it falls back to its own default NAME. It
    // then registers this panel as listener and is handed to JToolBar.add, which wraps it in a
    // button.
    FacebookAction facebookAction = new FacebookAction("");
    actions.add(facebookAction);
    facebookAction.addPropertyChangeListener(this);
    jToolBarSocialNetw.add(facebookAction);

    TwitterAction twitterAction = new TwitterAction("");
    actions.add(twitterAction);
    twitterAction.addPropertyChangeListener(this);
    jToolBarSocialNetw.add(twitterAction);

    YouTubeAction youTubeAction = new YouTubeAction("");
    actions.add(youTubeAction);
    youTubeAction.addPropertyChangeListener(this);
    jToolBarSocialNetw.add(youTubeAction);

    E2eAction e2eAction = new E2eAction("");
    actions.add(e2eAction);
    e2eAction.addPropertyChangeListener(this);
    jToolBarSocialNetw.add(e2eAction);

    // Adding background
    for (int i = 0; i < jToolBarSocialNetw.getComponentCount(); i++) {
      // The cast requires every component of this toolbar to be a JButton. The white set here is
      // also what the hover listener restores when the mouse exits.
      javax.swing.JButton toolbarButton = (javax.swing.JButton)jToolBarSocialNetw.getComponent(i);
      toolbarButton.setBackground(STGraphicChart.WhiteBG.getColor());
    }
  }

  /**
   * Initialize toolbar for Finder actions
   */
  private void initJtoolBarMcuFinder() {
    // This ActionMap replaces the toolbar's own. Its keys are the strings put below, which
    // propertyChange compares with an action's NAME to find the button that anchors the popup.
    final ActionMap actionMap = new ActionMap();

    ConnectAndDataMgtAction updateAction = new ConnectAndDataMgtAction("");
    actions.add(updateAction);
    updateAction.addPropertyChangeListener(this);
    jToolBarMcuFinder.add(updateAction);
    actionMap.put("Connectivity and Data Management", updateAction);

    CommitmentAction longevityAction = new CommitmentAction("");
    actions.add(longevityAction);
    longevityAction.addPropertyChangeListener(this);
    jToolBarMcuFinder.add(longevityAction);
    actionMap.put("STM32 and STM8 Longevity Commitment", longevityAction);

    jToolBarMcuFinder.setActionMap(actionMap);

    // These popup entries are not added to actions. Refresh, settings and about register this
    // panel as listener; check-for-update gets no listener from this panel.
    RefreshDataMenuAction refreshDataMenuAction = new RefreshDataMenuAction(refreshDataMenu_NAME);
    refreshDataMenuAction.addPropertyChangeListener(this);
    CheckForUpdateAction checkForUpdateAction = new CheckForUpdateAction("Check for Update");
    SettingsAction settingsAction = new SettingsAction("Settings", IconsList.Settings.getIcon(STGuiConst.resizeIntMax(24)));
    settingsAction.addPropertyChangeListener(this);
    AboutAction aboutAction = new AboutAction("About");
    aboutAction.addPropertyChangeListener(this);

    // The popup is built once here and shown by propertyChange each time the connect-and-data
    // action fires.
    connectAndDataMgtMenu = new JPopupMenu();
    connectAndDataMgtMenu.setBackground(STGraphicChart.WhiteBG.getColor());
    connectAndDataMgtMenu.add(refreshDataMenuAction);
    connectAndDataMgtMenu.add(checkForUpdateAction);
    connectAndDataMgtMenu.add(settingsAction);
    connectAndDataMgtMenu.add(aboutAction);

    // Adding background
    for (int i = 0; i < jToolBarMcuFinder.getComponentCount(); i++) {
      javax.swing.JButton toolbarButton = (javax.swing.JButton)jToolBarMcuFinder.getComponent(i);
      toolbarButton.setBackground(STGraphicChart.WhiteBG.getColor());
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    setAlignmentY(0.1F);
    // The preferred size of 792 by 68 is scaled through STGuiConst.resizeInt, as are every gap and
    // toolbar size in the layout below.
    setPreferredSize(new java.awt.Dimension(STGuiConst.resizeInt(792), STGuiConst.resizeInt(68)));

    jLabelTitleIcon = new javax.swing.JLabel();
    jLabelTitleIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabelTitleIcon.setIcon(com.st.microxplorer.customgui.IconsList.MCUFinderTitleMedium.getIcon());
    jLabelTitleIcon.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
    jLabelTitleIcon.setAlignmentX(0.5F);
    // Pinning the minimum, maximum and preferred sizes to the icon's dimensions stops the layout
    // from stretching the label. This requires the icon set above to be non-null.
    java.awt.Dimension iconDimension = new java.awt.Dimension(jLabelTitleIcon.getIcon().getIconWidth(), jLabelTitleIcon.getIcon().getIconHeight());
    jLabelTitleIcon.setMaximumSize(iconDimension);
    jLabelTitleIcon.setMinimumSize(iconDimension);
    jLabelTitleIcon.setPreferredSize(iconDimension);

    // Both toolbars start empty; the init methods called from the constructor fill them.
    jToolBarMcuFinder = new com.st.microxplorer.mcufinder.gui.FinderJToolBar();
    jToolBarMcuFinder.setBackground(UIManager.getColor("Toolbar.background"));
    jToolBarMcuFinder.setRollover(true);

    jToolBarSocialNetw = new com.st.microxplorer.mcufinder.gui.FinderJToolBar();
    jToolBarSocialNetw.setBackground(UIManager.getColor("Toolbar.background"));
    jToolBarSocialNetw.setRollover(true);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setAutoCreateGaps(true);
    layout.setAutoCreateContainerGaps(true);
    // Horizontally the row is: a fixed 300 gap, the icon, a gap of at least 38 that can grow to
    // Short.MAX_VALUE (pushing both toolbars to the right edge), the finder toolbar at 71 wide, an
    // unrelated gap, then the social toolbar at 142 wide.
    layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(
                  layout
                      .createSequentialGroup()
                      .addGap(STGuiConst.resizeInt(300), STGuiConst.resizeInt(300), STGuiConst.resizeInt(300))
                      .addComponent(jLabelTitleIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                      .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, STGuiConst.resizeInt(38), Short.MAX_VALUE)
                      .addComponent(jToolBarMcuFinder, javax.swing.GroupLayout.PREFERRED_SIZE, STGuiConst.resizeInt(71),
                                    javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                      .addComponent(jToolBarSocialNetw, javax.swing.GroupLayout.PREFERRED_SIZE, STGuiConst.resizeInt(142),
                                    javax.swing.GroupLayout.PREFERRED_SIZE)));
    // Vertically the icon and the toolbars share one row. Both toolbars are 31 high in a trailing
    // group, and the finder toolbar overrides that alignment with leading.
    layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(
                  layout.createSequentialGroup()
                      .addGroup(
                                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabelTitleIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                  javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(
                                              layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                  .addComponent(jToolBarSocialNetw, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                STGuiConst.resizeInt(31), javax.swing.GroupLayout.PREFERRED_SIZE)
                                                  .addComponent(jToolBarMcuFinder, javax.swing.GroupLayout.Alignment.LEADING,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE, STGuiConst.resizeInt(31),
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)))));

  }

  private void myInitComponents() {
    // The title icon is shown only in mode 0
    if (McuFinderGlobals.getMode() != 0) {
      // The hidden label stays in the GroupLayout. With GroupLayout's default visibility handling
      // it takes no space, while the fixed 300 gap remains.
      jLabelTitleIcon.setVisible(false);
    }
  }

  /**
   * Adds hover listeners to the toolbar buttons
   */
  private void createToolbarListeners(final JToolBar toolbar) {
    // Each button found gets its own MouseAdapter, which captures that button.
    for (int i = 0; i < toolbar.getComponentCount(); i++) {
      final javax.swing.JButton toolbarButton = (javax.swing.JButton)toolbar.getComponent(i);
      toolbarButton.addMouseListener(new java.awt.event.MouseAdapter() {

        @Override
        public void mouseEntered(java.awt.event.MouseEvent evt) {
          // Hovering sets a light gray background; leaving restores the white set by the toolbar
          // init methods.
          toolbarButton.setBackground(STGraphicChart.VeryLightGray90percent.getColor());
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent evt) {
          toolbarButton.setBackground(STGraphicChart.WhiteBG.getColor());
        }
      });
    }
  }

  /**
   * In mode 2 both toolbars are empty, so both calls do nothing.
   */
  private void createListeners() {
    // Social networks ToolBar
    createToolbarListeners(jToolBarSocialNetw);
    // McuFinder ToolBar
    createToolbarListeners(jToolBarMcuFinder);
  }

}
