package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbMcusAds;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.ExtendedMiddlePanel;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMxRunAction;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMxStartProjectAction;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMxStartProjectAction;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMxRunAction;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMxStartProjectAction;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STClickableArea;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MultiScanPanel extends JPanel implements PropertyChangeListener {
  // attributes and access
  static final Logger log = LogManager.getLogger(MultiScanPanel.class.getName());
  protected final Frame m_mainFrame;
  protected final Window m_parentWindow;

  protected FilterPanel m_filterPanel = null;
  protected DetailPanel m_detailPanel = null;
  protected JPanel m_detailAndMiddlePanel = null;
  protected JTabbedPane m_middlePanelsContainer = null;
  protected STScrollPane m_resultScrollPane = null;
  protected JPanel m_resultPanel = null;

  protected JSplitPane m_detailAndResultSplitPane = null;
  protected final Dimension m_splitPanelDimension =
          new Dimension(STGuiConst.resizeInt(1024), STGuiConst.resizeInt(568));

  protected JToggleButton m_closeSelectorButton = null;
  protected JButton m_exportToExcelButton = null;
  protected JTextField m_nbItemText = null;
  protected JPanel m_resultTitlePanel = null;
  // notifications from selector panel
  public static final String CLOSE_SELECTOR_BUTTON_CLICKED = "CloseSelectorButtonStatus";
  private static PropertyChangeListener targetPropertyChangeListener = null;

  public FilterPanel getFilterPanel() { return m_filterPanel; }

  public DetailPanel getDetailPanel() { return m_detailPanel; }

  public JPanel getDetailAndMiddlePanel() { return m_detailAndMiddlePanel; }

  public STScrollPane getResultScrollPane() { return m_resultScrollPane; }

  protected ResultTable m_resultTable = null;

  public ResultTable getResultTable() { return m_resultTable; }

  public JTextField getNbItemText() { return m_nbItemText; }

  public JToggleButton getCloseSelectorButton() { return m_closeSelectorButton; }

  // columns management sub-panel
  protected TableColumnManager m_tblColMgr = null;

  // per-family peripheral descriptor lists for required peripheral sub-panel
  protected TableColumnDescriptor stm32PeriphDescriptor = null;
  protected TableColumnDescriptor stm8PeriphDescriptor = null;

  // per-family peripheral names title lists for required peripheral sub-panel
  protected List<String> stm32PeriphNameList = new ArrayList<>();
  protected List<String> stm8PeriphNameList = new ArrayList<>();

  // local current selection data
  protected int m_currentSelectionIndex = -1;
  protected Object m_currentSelectionObject = null;

  public void resetCurrentSelection() {
    m_currentSelectionIndex = -1;
    m_currentSelectionObject = null;
  }

  protected abstract void updateCurrentSelection();

  protected abstract boolean validateCurrentSelection();

  // Auto-Refresh flag from updater setting for current selector's DB (program life)
  protected int m_autoRefreshType = 0; // 0=none 1=data 2=data & docs

  // key for location of split window in internal user preferences database
  protected static final String KEY_SPLIT_LOCATION = ".splitloc";
  protected static final String KEY_LATEST_RUNNING_VERSION = ".latest_running_version";

  // constructor (for derived classes)
  public MultiScanPanel(Frame mainFrame, Window parentWindow) {
    m_mainFrame = mainFrame;
    m_parentWindow = parentWindow;

    setLayout(new BorderLayout());
    setBackground(STGraphicChart.WhiteBG.getColor());

    // check proxy status for auto refresh db data at creation time
    if (getRefreshTypePreferences() != 0) {
      log.info("Auto-refresh data requested => check proxy status ongoing");
      int proxyStatus = WebUtils.checkProxyStatus(this, false, true);
      WebUtils.setProxyStatus(proxyStatus);
      if (proxyStatus != 1)
        log.info("Proxy status is invalid");
    } else log.info("No auto-refresh data => no check proxy status");
    setCommandLines();
    // Listener set through setTargetPropertyChangeListener is static and applies only to panels
    // constructed after it is set.
    if (targetPropertyChangeListener != null) {
      addPropertyChangeListener(targetPropertyChangeListener);
    }
  }

  /**
   * Set the console command line for the selector panel
   */
  private void setCommandLines() {
    String baseCommand = "selector";
    // The command prefix depends on the concrete subclass: "selector", "boardselector" or
    // "exampleselector".
    if (this instanceof BoardMultiScanPanel) {
      baseCommand = "board" + baseCommand;
    }
    if (this instanceof ExampleMultiScanPanel) {
      baseCommand = "example" + baseCommand;
    }

    CommandLineManager.addCommand(baseCommand + " click"
            , baseCommand + " click <index>"
            , 1
            , new CommandLineListener() {
              @Override
              public boolean onCommandEntered(final String[] args) {

                // The only argument is a view row index and must lie in 0..rowCount-1. A
                // non-numeric argument makes parseInt throw NumberFormatException.
                if (!getListItemsMatch().isEmpty()) {
                  int index = Integer.parseInt(args[0]);
                  int size = m_resultTable.getRowCount();

                  if (index >= 0 && index < size) {
                    m_resultTable.setRowSelectionInterval(index, index);
                    updateCurrentSelection();
                    return true;
                  } else {
                    System.out.println("Click index is out of bound: must be 0.." + (size - 1));
                    return false;
                  }
                } else {
                  System.out.println("No item to click on !");
                  return false;
                }
              }
            }
    );
  }

  // MUST BE CALLED IN THIS SEQUENCE !!!
  protected void createFilterGUI(FilterPanel filterPanel) {
    m_filterPanel = filterPanel;
    add(m_filterPanel, BorderLayout.WEST);
  }

  protected void createResultGUI(ResultTable resultTable, String borderTitle,
                                 boolean displayCloseSelectorButton) {
    m_resultTable = resultTable;
    m_resultTable.sortOrderAndPrecedenceForColumns();

    m_resultScrollPane = new STScrollPane(m_resultTable);
    m_resultScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    // instantiate some buttons/textfields like CloseSelectorButton before set result title panel.
    m_resultTitlePanel = new JPanel();
    m_resultTitlePanel.setLayout(new BorderLayout());

    // left panel which display the close button on the top

    // Define the layout to left part, aligned on the leading edge
    JPanel subPanel = new JPanel();
    subPanel.setLayout(new FlowLayout(FlowLayout.LEADING));

    m_nbItemText = new JTextField(borderTitle, STGuiConst.resizeInt(28));
    m_nbItemText.setEditable(false);
    m_nbItemText.setOpaque(false);
    m_nbItemText.setBorder(BorderFactory.createEmptyBorder());

    subPanel.add(m_nbItemText);

    // The toggle button is created disabled and hidden. With the flag false it stays null, and
    // updateCloseSelectorButtonDisplay would throw if called.
    if (displayCloseSelectorButton) {
      // Note: CloseSelectorButton added but not visible
      m_closeSelectorButton = new JToggleButton();
      m_closeSelectorButton.setName("SimilarItems");
      m_closeSelectorButton.setEnabled(false);
      resetCloseSelectorButton();

      subPanel.add(m_closeSelectorButton);
      m_closeSelectorButton.setVisible(false);
      createCloseSelectorButtonListener();
    }

    m_resultTitlePanel.add(subPanel, BorderLayout.WEST);

    subPanel = new JPanel();
    m_exportToExcelButton = createExportToExcelButton();
    subPanel.add(m_exportToExcelButton);
    m_resultTitlePanel.add(subPanel, BorderLayout.EAST);

    createExportToExcelButtonListener();

    // created above so ready for adding to BorderLayout here
    m_resultPanel = new JPanel();
    m_resultPanel.setLayout(new BorderLayout());

    m_resultPanel.setBorder(getInternalPanelBorder());
    m_resultPanel.add(m_resultTitlePanel, BorderLayout.NORTH);
    m_resultPanel.add(m_resultScrollPane, BorderLayout.CENTER);
  }

  private JButton createExportToExcelButton() {
    STClickableArea button = new STClickableArea("Export");
    button.setIcon(IconsList.ExcelWhite.getIcon(STGuiConst.resizeInt(16)));
    button.setName("Export");
    button.setToolTipText("Export to Excel");

    return button;
  }

  private void createCloseSelectorButtonListener() {
    m_closeSelectorButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateCloseSelectorButtonDisplay();
        log.info("toggle MCU Close Selector to " + m_closeSelectorButton.isSelected());
        // inform registered listeners
        firePropertyChange(CLOSE_SELECTOR_BUTTON_CLICKED, null,
                m_closeSelectorButton.isSelected());
      }
    });
  }

  public void resetCloseSelectorButton() {
    if (m_closeSelectorButton != null) {
      m_closeSelectorButton.setSelected(false);
      updateCloseSelectorButtonDisplay();
    }
  }


  public void updateCloseSelectorButtonDisplay() {
    if (m_closeSelectorButton.isSelected()) {
      m_closeSelectorButton.setText("Hide similar items");
      m_closeSelectorButton.setIcon(McuFinderGUIConstants.COLLAPSE_ICON);
      m_closeSelectorButton
              .setToolTipText("Display only exact matching results");
    } else {
      m_closeSelectorButton.setText("Display similar items");
      m_closeSelectorButton.setIcon(McuFinderGUIConstants.EXPAND_ICON);
      m_closeSelectorButton.setToolTipText(
              "Display more results including those not fully matching criteria");
    }
    // A disabled button shows no tooltip, whatever its state.
    if (!m_closeSelectorButton.isEnabled()) {
      m_closeSelectorButton.setToolTipText(null);
    }
  }

  protected abstract void createExportToExcelButtonListener();

  protected void createDetailGUI(DetailPanel detailPanel, Dimension splitPanelDimension) {
    m_detailPanel = detailPanel;

    if (m_middlePanelsContainer == null) {
      m_middlePanelsContainer = new JTabbedPane();
    }
    // Every existing tab starts disabled and the container hidden. setMiddlePanelVisible enables
    // tabs and shows the container later.
    for (int index = 0; index < m_middlePanelsContainer.getTabCount(); ++index)
      m_middlePanelsContainer.setEnabledAt(index, false);
    m_middlePanelsContainer.setVisible(false);

    // detail & middle panel
    m_detailAndMiddlePanel = new JPanel();
    m_detailAndMiddlePanel.setLayout(new BorderLayout());
    m_detailAndMiddlePanel.add(m_detailPanel, BorderLayout.CENTER);

    m_detailAndMiddlePanel.add(m_middlePanelsContainer, BorderLayout.SOUTH);
    m_detailAndMiddlePanel.setBorder(BorderFactory.createEmptyBorder(STGuiConst.resizeInt(10), // top
            STGuiConst.resizeInt(6), // left
            STGuiConst.resizeInt(5), // bottom
            STGuiConst.resizeInt(6)) // right
    );
    m_detailAndResultSplitPane =
            new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_detailAndMiddlePanel, m_resultPanel);
    m_detailAndResultSplitPane.setContinuousLayout(false);
    m_detailAndResultSplitPane.setResizeWeight(0.5);

    // set init dimensions
    m_detailAndResultSplitPane.setPreferredSize(splitPanelDimension);

    setSplitLocation(0.6);
    add(m_detailAndResultSplitPane, BorderLayout.CENTER);
  }

  private Border getInternalPanelBorder() {
    return BorderFactory.createEmptyBorder(
            STGuiConst.resizeInt(10), STGuiConst.resizeInt(10), STGuiConst.resizeInt(5),
            STGuiConst.resizeInt(10));
  }

  public void setMiddlePanelVisible(ExtendedMiddlePanel panel, boolean status) {
    if (panel == null) return;

    int filterTabIndex = -1;
    for (int index = 0; index < m_middlePanelsContainer.getTabCount(); ++index) {
      Component comp = m_middlePanelsContainer.getComponentAt(index);
      if (comp instanceof STScrollPane) {
        STScrollPane scrollPane = (STScrollPane) comp;
        JViewport viewPort = scrollPane.getViewport();

        for (final Component comp2 : viewPort.getComponents()) {
          // The panel is matched by identity against the viewport children of each scroll-pane
          // tab. Tabs that are not STScrollPane are never matched.
          if ((comp2 instanceof JPanel) && ((JPanel) comp2 == panel)) {
            filterTabIndex = index; // found it !
            break;
          }
        }
      }
    }
    if (filterTabIndex < 0) {
      log.error("invalid ExtendedMiddlePanel: " + panel.getName());
      return;
    }

    // enable or disable the tab of the panel
    m_middlePanelsContainer.setEnabledAt(filterTabIndex, status);

    // if all tabs are disabled, hide the whole tabs panel
    int nbTabsEnabled = 0;
    for (int index = 0; index < m_middlePanelsContainer.getTabCount(); ++index)
      if (m_middlePanelsContainer.isEnabledAt(index))
        ++nbTabsEnabled;

    // Enabling always selects the panel's tab and shows the container. Disabling hides the
    // container only when no tab is left enabled; otherwise, if the disabled tab was selected,
    // selection moves to the first enabled tab.
    if (status) { // new condition to be displayed: simply force selection
      m_middlePanelsContainer.setSelectedIndex(filterTabIndex);
      m_middlePanelsContainer.setVisible(true);
      m_detailAndMiddlePanel.revalidate();
      m_detailAndMiddlePanel.repaint();
    } else {
      if (nbTabsEnabled == 0) {
        // hide the tabs if there are no active panel
        m_middlePanelsContainer.setVisible(false);
        m_detailAndMiddlePanel.revalidate();
        m_detailAndMiddlePanel.repaint();
      } else {
        // select the first enabled tab if the disabled one was selected
        if (filterTabIndex == m_middlePanelsContainer.getSelectedIndex()) {
          for (int index = 0; index < m_middlePanelsContainer.getTabCount(); ++index)
            if (m_middlePanelsContainer.isEnabledAt(index)) {
              m_middlePanelsContainer.setSelectedIndex(index);
              break;
            }
        }
      }
    }
  }

  public void setSplitLocation(final double splitLocation) {
    // Deferred to the event thread so the divider is placed after the split pane has been laid
    // out. A proportional location has no effect on a pane of size zero.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        m_detailAndResultSplitPane.setDividerLocation(splitLocation);
      }
    });
  }

  // MUST BE CALLED IN THIS SEQUENCE !!!
  protected void createGUI(boolean displayCloseSelectorButton) {
    createFilterGUI(m_filterPanel);
    createResultGUI(m_resultTable, m_resultTable.initialTableTitle(),
            displayCloseSelectorButton);
    createDetailGUI(m_detailPanel, m_splitPanelDimension);
  }

  protected void createListeners() {
    // filter and selector results <=> detail panel
    m_resultTable.addPropertyChangeListener(m_detailPanel);
    m_filterPanel.addPropertyChangeListener(m_resultTable);
    m_detailPanel.addPropertyChangeListener(m_resultTable);

    // close button close/expand result & detail panels
    addPropertyChangeListener(m_resultTable);

    m_resultTable.addPropertyChangeListener(this);
    m_filterPanel.addPropertyChangeListener(this);
    m_detailPanel.addPropertyChangeListener(this);
    m_detailPanel.getButtonsPanel().addPropertyChangeListener(this);

    // Favorites button update state
    m_detailPanel.addPropertyChangeListener((PropertyChangeListener) m_filterPanel.getFavoritesButton());
    m_resultTable.addPropertyChangeListener((PropertyChangeListener) m_filterPanel.getFavoritesButton());

    // listen to Start Project actions
    for (FinderAction action : m_detailPanel.getActions()) {
      if (action.getValue("Name").equals("STM32CubeMX") || action.getValue("Name").equals("Start Project")) {
        action.addPropertyChangeListener(this);
        break;
      }
    }
  }

  protected void removeListeners() {
    // filter and selector results => detail panel
    m_resultTable.removePropertyChangeListener(m_detailPanel);
    m_filterPanel.removePropertyChangeListener(m_resultTable);
    m_detailPanel.removePropertyChangeListener(m_resultTable);

    // close button close/expand result & detail panels
    removePropertyChangeListener(m_resultTable);

    m_resultTable.removePropertyChangeListener(this);
    m_filterPanel.removePropertyChangeListener(this);
    m_detailPanel.removePropertyChangeListener(this);
    m_detailPanel.getButtonsPanel().removePropertyChangeListener(this);

    // Favorites button update state
    m_detailPanel.removePropertyChangeListener((PropertyChangeListener) m_filterPanel.getFavoritesButton());
    m_resultTable.removePropertyChangeListener((PropertyChangeListener) m_filterPanel.getFavoritesButton());

    for (FinderAction action : m_detailPanel.getActions()) {
      if (action.getValue("Name").equals("STM32CubeMX") || action.getValue("Name").equals("Start Project")) {
        action.removePropertyChangeListener(this);
        break;
      }
    }
  }

  /**
   * Listeners are removed before preferences are saved and the children are cleaned. Every
   * listener registered on this panel, including the static target one, is dropped last.
   */
  public void cleanUp() {
    removeListeners();
    savePreferences();
    m_filterPanel.cleanUp();
    m_detailPanel.cleanUp();
    m_resultTable.cleanUp();
    // Cleanup registered listeners
    for (PropertyChangeListener listener : getPropertyChangeListeners())
      removePropertyChangeListener(listener);
  }

  protected abstract List getListItemsMatch();

  public boolean isFiltered() {
    return !getListOfRequiredPeripherals().isEmpty() || m_filterPanel.isFiltered();
  }

  public List<PeriphInfo> getListOfRequiredPeripherals() {
    return m_filterPanel.getListOfRequiredPeripherals();
  }

  /**
   * m_currentSelectionIndex is a view (sorted) row. Converting it gives the model index, and -1
   * means no selection.
   */
  public int getSelectedIndex() {
    if (m_currentSelectionIndex != -1) {
      // swing sorted index => real model data index.
      int index = m_resultTable.convertRowIndexToModel(m_currentSelectionIndex);
      log.debug("selected item index=" + index);
      return index;
    } else
      return -1;
  }

  public String getSelectedName() {
    if (m_currentSelectionIndex == -1)
      return null;

    DynamicCellTableModel tableModel = m_resultTable.getTableModel();

    int cpnIdx = -1;
    int rpnIdx = -1;
    int nameIdx = -1;
    int idIdx = -1;

    for (int i = 0; i < tableModel.getColumnCount(); ++i) {
      switch (tableModel.getColumnName(i)) {
        case "Commercial Part No":
          cpnIdx = i;
          break;
        case "Part No":
          rpnIdx = i;
          break;
        case "Name":
          nameIdx = i;
          break;
        case "Id":
          idIdx = i;
          break;
      }
    }

    // get the name column value for the selected row (Commercial Part Number first)
    if (cpnIdx != -1)
      nameIdx = cpnIdx;
    else if (rpnIdx != -1)
      nameIdx = rpnIdx;
    else if (idIdx != -1)
      nameIdx = idIdx;

    if (nameIdx == -1)
      return null;

    String name = (String) tableModel
            .getValueAt(m_resultTable.convertRowIndexToModel(m_currentSelectionIndex), nameIdx);
    log.debug("selected item name=" + name);
    return name;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // event coming from result table double-click/simple-click or from start project button
    if (evt.getSource() instanceof ResultTable || evt.getSource() instanceof McuMxStartProjectAction
            || evt.getSource() instanceof McuMxRunAction || evt.getSource() instanceof BoardMxStartProjectAction
            || evt.getSource() instanceof BoardMxRunAction || evt.getSource() instanceof ExampleMxStartProjectAction) {
      // double-click user selection in result table or Start Project button
      // => update current item selection and, once validated, either close the
      // selector dialog or run the STM32CubeMX action depending on the mode.
      if (evt.getPropertyName().equals("ResultItemSelected")) {
        // double click (row integer) or Start Project button (-1)
        if (log.isDebugEnabled())
          log.debug("event from ResultTable (double click) or StartProject button: "
                  + evt.getPropertyName() + " value=" + evt.getNewValue() + " h=" + evt.hashCode());
        // Both conditions are needed. An empty match list or no selected row means there is
        // nothing to validate, and the current selection is reset instead.
        if ((!getListItemsMatch().isEmpty()) && (m_resultTable.getSelectedRow() != -1)) {
          // Index/Name information is needed for StartProject parent caller.
          updateCurrentSelection();
          if (validateCurrentSelection()) {
            // A non-zero mode closes the dialog after cleanUp has released the listeners and saved
            // preferences. Mode 0 keeps the panel open and runs every detail action named
            // "STM32CubeMX".
            if (McuFinderGlobals.getMode() != 0) {
              // close dialog box
              cleanUp();
              if (m_parentWindow instanceof MultiSelectorDialog)
                ((MultiSelectorDialog) m_parentWindow).setVisible(false);
            } else {
              for (FinderAction action : m_detailPanel.getActions()) {
                if (action.getValue("Name").equals("STM32CubeMX")) {
                  action.actionPerformed(null);
                }
              }
            }
          } else {
            // selection not validated => stay in the selector dialog
            log.debug("Cancel selection");
          }
        } else {
          // no item selected or none exists => reset current selection
          resetCurrentSelection();
        }

        // the row selection is lost after filling the table, therefore
        // keep the old index and reselect it after the table refill
        int currentIndex = m_resultTable.getSelectedRow(); // view index
        // Clearing the stored hash before the refill makes fillTable rebuild the table even when
        // the data looks unchanged. The refill drops the row selection, so the view index read
        // just above is selected again afterwards.
        m_resultTable.setOldHash(0);
        m_resultTable.fillTable(true);
        if (currentIndex != -1)
          m_resultTable.selectListIndex(currentIndex); // view index

        // force a repaint so that the selection is displayed
        STScrollPane resultScrollPane = getResultScrollPane();
        if (resultScrollPane != null)
          resultScrollPane.repaint();
      } else if (evt.getPropertyName().equals("ResultSelectionChanged")) {
        // a simple click in result table => updated current item selection
        // without closing the dialog window to allow still more selection changes.
        if (log.isDebugEnabled())
          log.debug("An item has been selected from ResultTable (selection click): "
                  + evt.getPropertyName() + " value=" + evt.getNewValue() + " h=" + evt.hashCode());
        if ((!getListItemsMatch().isEmpty()) && (m_resultTable.getSelectedRow() != -1)) {
          // Index/Name information is needed for StartProject parent caller.
          updateCurrentSelection();
        } else {
          // no item selected or none exists => reset current selection
          resetCurrentSelection();
        }
      }
    }

    // MiddlePanels enable / disable to be done by their correspondent
    // ExtendedFilters Changes
    if ((evt.getSource() instanceof ExtendedFilter)
            && evt.getPropertyName().equals("ExtendedFilterChangeStatus")) {
      if (log.isDebugEnabled())
        log.debug("event from ExtendedFilter: " + evt.getPropertyName()
                + ", old=" + evt.getOldValue() + " new=" + evt.getNewValue());
      // For this event the old value carries the filter and the new value carries the Boolean
      // enable state, not a before/after pair. A null new value would throw on unboxing.
      ExtendedFilter filter = (ExtendedFilter) evt.getOldValue();
      ExtendedMiddlePanel panel = McuExtendedFiltersManager.getMiddlePanelFromFilter(filter);
      boolean status = (Boolean) evt.getNewValue();
      setMiddlePanelVisible(panel, status);
    }
  }

  public Set<String> getVisibleColsPreferences() {
    // preferences key prefix is the MCU Finder Parent Panel key name
    final String key = McuFinderGlobals.getPreferencesKey();
    return m_resultTable.getVisibleColsSetFromPrefs(key);
  }

  // internal user preferences database save half top split panel position
  public void savePreferences() {
    ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();

    // preferences key name prefix is MCU Finder selector panel key name
    final String key = McuFinderGlobals.getPreferencesKey();

    // calculate latest valid split location
    double dividerLocation = (double) m_detailAndResultSplitPane.getDividerLocation()
            / (m_detailAndResultSplitPane.getHeight() - m_detailAndResultSplitPane.getDividerSize());
    // save selector name (mcu, board, example) uniquely with the same prefix
    String preferences = "" + Math.round(dividerLocation * 100.0) / 100.0;
    prefs.writeString(key + "." + getName().toLowerCase() + KEY_SPLIT_LOCATION, preferences);

    // save result table & filter panel preferences
    getResultTable().savePreferences(key, prefs);
    getFilterPanel().savePreferences(key, prefs);

    // save release version
    String currentVersion = AppliInfo.getReleaseVersion();
    prefs.writeString(key + KEY_LATEST_RUNNING_VERSION, currentVersion);
  }

  // Restore location of the split detail/result panel according to the
  // location saved by the user. If nothing was saved, the default location is kept;
  // an invalid saved location is replaced by 0.5.
  public void restorePreferences() {
    ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();

    // preferences key prefix is the MCU Finder selector panel name
    final String key = McuFinderGlobals.getPreferencesKey();

    String preferences =
            prefs.readString(key + "." + getName().toLowerCase() + KEY_SPLIT_LOCATION, null);
    if (preferences != null) {
      // retrieve latest valid split location or adjust its value if invalid
      double splitLocation = Double.parseDouble(preferences);
      if ((splitLocation < 0.0) || (splitLocation > 1.0)) {
        log.info("adjusting invalid saved split location: " + splitLocation);
        splitLocation = 0.5;
      }
      setSplitLocation(splitLocation);
    }
    // result table & filter panel preferences
    getResultTable().restorePreferences(key, prefs);

    boolean restoreFiltersPreferences = true;
    String latestRunningVersion = prefs.readString(key + KEY_LATEST_RUNNING_VERSION, null);
    // Filter settings are restored only when the release that saved them equals the running
    // release. A missing saved version also skips them, so stale filter layouts from another
    // release are never applied.
    if (latestRunningVersion != null) {
      // filter preferences are only restored when saved by the current release
      String currentVersion = AppliInfo.getReleaseVersion();
      if (!currentVersion.equals(latestRunningVersion))
        restoreFiltersPreferences = false;
    } else restoreFiltersPreferences = false;

    if (restoreFiltersPreferences)
      getFilterPanel().restorePreferences(key, prefs);
  }

  /**
   * Get the refresh type setting from the updater plugin and store it in m_autoRefreshType.
   * Forced to 0 for alpha or beta releases.
   * @return The refresh type
   */
  protected int getRefreshTypePreferences() {
    PluginView updaterPlugin = PluginManage.getPlugin("Updater");

    // query preference value for any further computation
    m_autoRefreshType = ((Integer) updaterPlugin.getSpecificTask(16, null)).intValue();
    // Alpha or beta releases always disable auto refresh, whatever the updater setting.
    if (AppliInfo.isAlphaOrBetaReleaseVersion()) {
      m_autoRefreshType = 0;
    }
    return m_autoRefreshType;
  }

  protected void performAutoRefresh() {
    // no auto refresh in this mode
    if (McuFinderGlobals.getMode() == 2)
      return;

    // no auto refresh without a valid proxy status
    if (WebUtils.getProxyStatus() != 1)
      return;

    // all DBs already refreshed or checked => SKIP
    if ((DbMcus.getDbManager().getAutoRefreshStatus() != 0)
            && (DbBoards.getDbManager().getAutoRefreshStatus() != 0)
            && (DbExamples.getDbManager().getAutoRefreshStatus() != 0))
      return;

    PluginView updaterPlugin = PluginManage.getPlugin("Updater");
    boolean isDataRefreshRequired = ((Boolean) updaterPlugin
            .getSpecificTask(19, null))
            .booleanValue();
    log.info("Auto Refresh Data is "
            + (isDataRefreshRequired ? "needed due to updater interval setting" : "not needed"));

    switch (m_autoRefreshType) {
      case 0: // none
        break;
      case 1: // data
        if (isDataRefreshRequired) {
          if (WebUtils.downloadDbFiles(getParent()) == 1
                  && WebUtils.downloadImage(DbMcusAds.getImageUrl(),
                  getParent()) == 1) {
            log.info("Refresh data is successful");
            DbMcus.getDbManager().setAutoRefreshStatus(1);
            DbBoards.getDbManager().setAutoRefreshStatus(1);
            DbExamples.getDbManager().setAutoRefreshStatus(1);
            updaterPlugin.getSpecificTask(20, new Date());
            // notify listeners that data were refreshed automatically
            firePropertyChange("RefreshData", null, "Auto");
          } else {
            log.error("Unable to refresh data");
          }
        }
        break;
      case 2: // data & docs
        if (isDataRefreshRequired) {
          if (WebUtils.downloadDbFiles(getParent()) == 1
                  && WebUtils.downloadImage(DbMcusAds.getImageUrl(),
                  getParent()) == 1
                  && WebUtils.downloadDocs(getParent(),
                  null) == 1) {
            log.info("Refresh data & docs is successful");
            DbMcus.getDbManager().setAutoRefreshStatus(3);
            DbBoards.getDbManager().setAutoRefreshStatus(3);
            // Examples get status 1 even in data-and-docs mode, while MCUs and boards get 3.
            DbExamples.getDbManager().setAutoRefreshStatus(1);
            updaterPlugin.getSpecificTask(20, new Date());
            // notify listeners that data were refreshed automatically
            firePropertyChange("RefreshData", null, "Auto");
          } else {
            log.error("Unable to refresh data & docs");
          }
        }
        break;
      default:
        log.debug("unknown refresh type " + m_autoRefreshType);
        break;
    }
  }

  public static void setTargetPropertyChangeListener(PropertyChangeListener l) {
    targetPropertyChangeListener = l;
  }
}
