/*
 * A JList of checkable items that drives one database filter, whose key is the component name. The
 * full item list holds every item and its checked state, while the list model shows only the items
 * that match the search text; both hold the same item objects. Row clicks, the check-all button,
 * the operator radios, the selection-panel buttons and setValue all change item states, rebuild
 * the buttons through updateButtons, and push the selected labels to the ApiDb. Subclasses supply
 * the database and the item labels. updateItems and updateOperator copy state back from outside.
 * The search and selection panels appear only when there are more items than maxVisibleItems.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.util.NaturalOrderComparatorNZ;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.stobjects.STLevelThreeButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * checkable list model
 */
public abstract class FilterCheckList extends JList<CheckListItem> {
  static final Logger log = LogManager.getLogger(FilterCheckList.class.getName());
  /**
   * True sorts labels with the Strings' natural order; false uses NaturalOrderComparatorNZ, both
   * in sortItems.
   */
  private final boolean defaultSort;

  /**
   * Receives every selection change under the key getName() and also supplies this filter's stored
   * selected values.
   */
  protected abstract ApiDb getDB();

  /**
   * Labels loaded by reset; the returned list must be mutable because setItems sorts it in place,
   * and empty labels are dropped.
   */
  public abstract List<String> getFilteredItems();

  // uncheck button text
  private static final String UNCHECK_BUTTON_TEXT = "Check/Uncheck All";
  /**
   * updateButtons appends the selected count to its text, and its enabled state is part of
   * isEnabled.
   */
  private JButton checkallButton;
  private JPanel searchPanel;
  private JTextField searchText;
  /**
   * Read only when filterSearchedItems builds its pattern; each toggle refilters immediately.
   */
  private JToggleButton matchCaseButton, matchWordButton;

  // if true, the AND/OR operator panel is displayed
  private boolean isOperatorChoiceEnabled = false;
  private JPanel operatorPanel;
  private ButtonGroup operatorGroup;
  /**
   * OR is the default restored by reset; both radios are disabled until more than one item is
   * checked.
   */
  private JRadioButton operatorOrButton, operatorAndButton;
  private static final String OR_BUTTON_TEXT  = "Some of selected";
  private static final String AND_BUTTON_TEXT = "All of selected";
  /**
   * Holds one SelectionButton per checked label, rebuilt by updateButtons; it is placed in the
   * panel only for scrollable lists.
   */
  private JPanel selectionPanel;

  // maximum number of displayed items before scrolling
  private int maxVisibleItems = 20;

  // main items list
  private final List<CheckListItem> itemsList = new ArrayList<> ();
  /**
   * Shows the subset of itemsList that matches the search; since the objects are shared, toggling
   * a shown row also updates itemsList.
   */
  private final DefaultListModel<CheckListItem> model = new DefaultListModel<> ();

  // list items checkbox renderer
  private static final ListCellRenderer checkListRenderer = new CheckListRenderer ();

  /**
   * Created by createPanel only for scrollable lists; autoScroll does nothing while it is null.
   */
  private JScrollPane scrollPane = null;
  protected JPanel panel = null;
  protected JXTaskPane taskPane = null;

  /**
   * constructor with One keyword
   */
  public FilterCheckList (final String str, boolean defaultSort) {
    setName(str); // filter key
    this.defaultSort = defaultSort;
    // Must run before reset, which sets the text and state of these controls.
    createControls();
    createListeners();
    // set model and checkbox renderer
    this.setModel(model);
    // reset calls the abstract getFilteredItems, so the subclass must be able to answer it while
    // this constructor runs.
    reset();
    this.setCellRenderer(checkListRenderer);
    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // padding
    this.setBorder(new EmptyBorder(0, STGuiConst.resizeInt(4.0), 0, 0));
    this.setFixedCellHeight(STGuiConst.resizeInt(24.0));
  }

  /**
   * create the panel
   */
  public JPanel createPanel (boolean showButton) {
    // Built once: later calls return the same panel whatever showButton is, and the rows chosen
    // depend on whether the list was scrollable at this first call.
    if (panel == null) {
      panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.FIRST_LINE_START;
      c.weightx = +1.0;

      if (showButton) {
        c.insets = new Insets(0, 1, 0, 0);
        panel.add(checkallButton, c);
        // Each optional row moves the next one down by incrementing gridy.
        ++c.gridy;
      }

      if (isScrollable()) {
        c.insets = new Insets(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(20.0), STGuiConst.resizeInt(5.0), STGuiConst.resizeInt(10.0));
        panel.add(searchPanel, c);
        ++c.gridy;
      }
      if (isOperatorChoiceEnabled) {
        c.insets = new Insets(STGuiConst.resizeInt(8.0), STGuiConst.resizeInt(20.0), STGuiConst.resizeInt(5.0), STGuiConst.resizeInt(8.0));
        panel.add(operatorPanel, c);
        ++c.gridy;
      }
      c.anchor = GridBagConstraints.LINE_START;
      c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);
      // A scrollable list is wrapped in a scroll pane with the selection panel below it; otherwise
      // the list itself is added and no selection panel is shown.
      if (isScrollable()) {
        scrollPane = new JScrollPane(this);
        panel.add(scrollPane, c);
        ++c.gridy;
        c.insets = new Insets(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(20.0), STGuiConst.resizeInt(5.0), STGuiConst.resizeInt(10.0));
        panel.add(selectionPanel, c);
      } else {
        panel.add(this, c);
      }
    }
    return panel;
  }

  public JPanel getPanel() {
    return panel;
  }

  /**
   * create a collapsible TaskPane containing the panel
   */
  public JXTaskPane createTaskPane(String title, boolean showButton) {
    // Created once and left collapsed; the title and showButton of later calls are ignored.
    if (taskPane == null) {
      taskPane = new JXTaskPane();
      taskPane.setTitle(title);
      taskPane.setCollapsed(true);
      taskPane.add(createPanel(showButton));
    }
    return taskPane;
  }
  /**
   * Shows the check-all button by default.
   */
  public JXTaskPane createTaskPane(String title) {
    return createTaskPane(title, true);
  }

  public JXTaskPane getTaskPane() {
    return taskPane;
  }

  /**
   * set enabled
   */
  @Override
  public void setEnabled (boolean enabled) {
    // The operator radios are enabled here too, so reset and updateButtons must disable them again
    // when there are fewer than two checked items.
    super.setEnabled(enabled);
    checkallButton.setEnabled(enabled);
    searchText.setEnabled(enabled);
    matchCaseButton.setEnabled(enabled);
    matchWordButton.setEnabled(enabled);
    operatorOrButton.setEnabled(enabled);
    operatorAndButton.setEnabled(enabled);
  }

  /**
   * is enabled
   */
  @Override
  public boolean isEnabled () {
    // Needs the list, the check-all button and the search field all enabled; updateItems disables
    // the latter two when nothing is selectable, which makes every listener that checks isEnabled
    // return early.
    return super.isEnabled() && checkallButton.isEnabled() && searchText.isEnabled();
  }

  /** 
   * reset
   */
  public void reset() {
    // set uncheck button title
    checkallButton.setText(UNCHECK_BUTTON_TEXT);
    // set all items
    setItems(getFilteredItems());
    // reset search field and options
    resetSearch();
    // reset operator
    operatorOrButton.setSelected(true);
    operatorAndButton.setSelected(false);
    // Runs after setItems, whose setEnabled(true) would otherwise leave the operator radios
    // enabled with no multiple selection.
    operatorOrButton.setEnabled(false);
    operatorAndButton.setEnabled(false);
  }

  /** 
   * reset search text, background color
   * and button options
   */
  private void resetSearch() {
    // Does not rebuild the model; the key listener follows with filterSearchedItems so the cleared
    // search takes effect.
    searchText.setText("");
    searchText.setBackground(STGraphicChart.getWhiteBackgroundColor());
    matchCaseButton.setSelected(false);
    matchWordButton.setSelected(false);
  }

  /** 
   * get search field text
   */
  public String getSearchText() {
    return searchText.getText();
  }

  /** 
   * set search field text
   */
  public void setSearchText(String str) {
    searchText.setText(str);
    // apply filter 
    filterSearchedItems();
  }

  /** 
   * set whether operator panel must be displayed or not 
   */
  public void setOperatorChoiceEnabled(boolean enabled) {
    // Read only by createPanel, so it must be set before the panel is first built.
    isOperatorChoiceEnabled = enabled;
  }
  public boolean isOperatorChoiceEnabled() {
    return isOperatorChoiceEnabled;
  }

  /** 
   * set maximum number of displayed items before scrolling
   */
  public void setMaximumVisibleItems(int max) {
    maxVisibleItems = max;
  }
  public int getMaximumVisibleItems() {
    return maxVisibleItems;
  }

  /**
   * sort items
   */
  protected void sortItems(List<String> items) {
    // Sorts the caller's list in place.
    if (defaultSort) {
      Collections.sort(items);
    } else {
      // natural order sorting
      Collections.sort(items, new NaturalOrderComparatorNZ());
    }
  }

  /**
   * is filtered
   */
  public boolean isFiltered() {
      // True when any item in the full list is checked, including items hidden by the search.
      return !getSelectedItems().isEmpty();
  }

  /**
   * check all model items
   */
  private void checkAllModel() {
    // Only rows shown by the current search that are selectable are changed; hidden items keep
    // their state.
    for (int index=0; index < model.getSize(); index++) {
      CheckListItem item = model.get(index);
      if (item.isSelectable()) item.setSelected(true);
    }
    autoScroll();
  }

  /**
   * uncheck all model items
   */
  private void unCheckAllModel() {
    for (int index=0; index < model.getSize(); index++) {
      CheckListItem item = model.get(index);
      if (item.isSelectable()) item.setSelected(false);
    }
    autoScroll();
  }

  /**
   * create controls
   */
  private void createControls() {
    // uncheck button
    checkallButton = new STLevelThreeButton(UNCHECK_BUTTON_TEXT);
    checkallButton.setContentAreaFilled(false);
    checkallButton.setBorderPainted(false);
    checkallButton.setOpaque(false);
    checkallButton.setRolloverEnabled(true);
    checkallButton.setForeground(STGraphicChart.BlackFG.getColor());

    // selected items display panel
    selectionPanel = new JPanel();
    selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));

    // search field and options panel
    searchPanel = new JPanel();
    searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.X_AXIS));
    searchText = new JTextField();
    searchText.setToolTipText("Search in this filter");
    searchPanel.add(searchText);
    searchPanel.add(javax.swing.Box.createRigidArea(new Dimension(8, 0)));   // margin
    matchCaseButton = new JToggleButton(IconsList.MatchCase.getIcon(STGuiConst.resizeIntMax(20.0), STGuiConst.resizeIntMax(18.0)));
    matchCaseButton.setMargin(new Insets(0,0,0,0));
    matchCaseButton.setContentAreaFilled(false);
    matchCaseButton.setToolTipText("Match case");
    searchPanel.add(matchCaseButton);
    matchWordButton = new JToggleButton(IconsList.MatchWord.getIcon(STGuiConst.resizeIntMax(20.0), STGuiConst.resizeIntMax(18.0)));
    matchWordButton.setMargin(new Insets(0,0,0,0));
    matchWordButton.setContentAreaFilled(false);
    matchWordButton.setToolTipText("Match whole word");
    searchPanel.add(matchWordButton);

    // AND/OR operator radio button group
    operatorPanel = new JPanel();
    operatorPanel.setLayout(new BoxLayout(operatorPanel, BoxLayout.X_AXIS));
    // The group keeps at most one of the two radios selected.
    operatorGroup = new ButtonGroup();
    operatorOrButton = new JRadioButton(OR_BUTTON_TEXT);
    operatorOrButton.setFocusPainted(false);
    operatorGroup.add(operatorOrButton);
    operatorPanel.add(operatorOrButton);
    operatorPanel.add(javax.swing.Box.createRigidArea(new Dimension(10, 0))); // margin
    operatorAndButton = new JRadioButton(AND_BUTTON_TEXT);
    operatorAndButton.setFocusPainted(false);
    operatorGroup.add(operatorAndButton);
    operatorPanel.add(operatorAndButton);
  }

  /**
   * create listeners
   */
  private void createListeners() {

    // "Check/Uncheck All" button listener
    checkallButton.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!isEnabled()) return;
        // check/uncheck logic from selection number and total
        int nbSelectable = getModelSelectableItems().size();
        int nbSelected = getModelSelectedItems().size();
        // With 10 selectable visible rows, 0 checked leads to check all, 3 or 5 checked to uncheck
        // all, 6 to check all, and 10 to uncheck all.
        if ((nbSelected >= 1 && nbSelected <= nbSelectable/2) || nbSelected == nbSelectable) {
          unCheckAllModel();
        } else {
          checkAllModel();
        }
        // update buttons from model
        List<String> selectedItems = getSelectedItems();
        updateButtons(selectedItems);
        // update database
        String key = getName();
        // Each place that changes the selection sends it between startFiltering and stopFiltering
        // for this key.
        getDB().startFiltering(key);
        getDB().setFilters(key, selectedItems);
        getDB().stopFiltering(key);
      }
    });

    // search field listener
    searchText.addKeyListener(new KeyListener () {
      @Override
      public void keyTyped(KeyEvent e) {
      }
      @Override
      public void keyPressed(KeyEvent e) {
      }
      @Override
      public void keyReleased(KeyEvent e) {
        if (!isEnabled()) return;
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) resetSearch();
        // Every key release refilters, and Escape first clears the field and options so the full
        // list comes back.
        filterSearchedItems();
      }
    });
    // match case/word button listeners
    matchCaseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        filterSearchedItems();
      }
    });
    matchWordButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        filterSearchedItems();
      }
    });
    // AND/OR operator button group listener
    java.awt.event.ActionListener operatorListener = new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        JRadioButton button = (JRadioButton)evt.getSource();
        String operator = (button == operatorOrButton) ? "OR" : "AND";
        // Both radios share this listener; it sends only when its source is selected, passing the
        // chosen operator with the full current selection.
        if (button.isSelected()) {
          String key = getName();
          getDB().startFiltering(key);
          getDB().setFilters(key, getSelectedItems(), operator);
          getDB().stopFiltering(key);
        }
      }
    };
    operatorOrButton.addActionListener(operatorListener);
    operatorAndButton.addActionListener(operatorListener);

    // model items listener
    this.addMouseListener(new java.awt.event.MouseAdapter () {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!isEnabled()) return;
        // get the clicked item
        int index = locationToIndex(e.getPoint()); 
        // no item under the click (empty list)
        if (index < 0) return;
        // The index refers to the filtered model, not to itemsList.
        CheckListItem item = model.get(index);
        // Clicks on rows that are not selectable change nothing and send nothing.
        if (!item.isSelectable()) return;
        // toggle its selection
        item.setSelected(!item.isSelected());
        // update buttons from model
        List<String> selectedItems = getSelectedItems();
        updateButtons(selectedItems);
        // update database
        String key = ((JList)e.getSource()).getName();
        getDB().startFiltering(key);
        getDB().setFilters(key, selectedItems);
        getDB().stopFiltering(key);
      }
    });
  }

  /**
   * update uncheck button, operator buttons and selection panel
   * after item selection changes
   */
  private void updateButtons(List<String> selectedItems) {

    // substitute number of selected items to uncheck button text
    checkallButton.setText(selectedItems.isEmpty() ? UNCHECK_BUTTON_TEXT : UNCHECK_BUTTON_TEXT + " (" + selectedItems.size() + ")");

    // enable operator buttons only if more than 1 selection
    boolean isMultiSelection = selectedItems.size() > 1;
    operatorOrButton.setEnabled(isMultiSelection);
    operatorAndButton.setEnabled(isMultiSelection);

    // remove all buttons from selection panel
    for (Component comp : selectionPanel.getComponents()) {
      if (comp instanceof SelectionButton) {
        SelectionButton itemButton = (SelectionButton)comp;
        // action listeners cleanup 
        for (ActionListener actionListener : itemButton.getActionListeners()) {
          itemButton.removeActionListener(actionListener);
        }
      }
    }
    selectionPanel.removeAll();
    // create and add new buttons to panel
    for (String item : selectedItems) {
      SelectionButton itemButton = new SelectionButton(item);
      selectionPanel.add(itemButton);
      itemButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          SelectionButton itemButton = (SelectionButton)e.getSource();
          // Looked up by label in the full list, so the item is unchecked even when the search
          // hides it; with repeated labels the first match is used.
          CheckListItem item = getItem(itemButton.getText());
          if (item != null) {
            // uncheck and apply model change
            log.debug("remove selection: " + itemButton.getText());
            item.setSelected(false);
            // update buttons from model
            List<String> selectedItems = getSelectedItems();
            // Rebuilding the panel here removes the clicked button itself.
            updateButtons(selectedItems);
            // apply filter
            String key = getName();
            getDB().startFiltering(key);
            getDB().setFilters(key, selectedItems);
            getDB().stopFiltering(key);
          }
        }
      });
    }
  }

  /**
   * updateItems selection states
   */
  protected void updateItems(List<String> selectableItems, List<String> selectedItems) {
    // enable or disable check all button and search text
    checkallButton.setEnabled(!selectableItems.isEmpty());
    searchText.setEnabled(!selectableItems.isEmpty());
    // update buttons from model
    updateButtons(selectedItems);
    // update filter selections
    for (CheckListItem item : itemsList) {
      // Both lists apply to every item, hidden or not: labels missing from selectableItems become
      // unselectable, and labels missing from selectedItems are unchecked.
      item.setSelectable(selectableItems.contains(item.getLabel()));
      item.setSelected(selectedItems.contains(item.getLabel()));
    }
  }

  /**
   * update AND/OR operator option
   */
  protected void updateOperator(String operator) {
    // Any value other than "AND", including null, selects OR.
    boolean isAndOperator = "AND".equals(operator);
    operatorOrButton.setSelected(!isAndOperator);
    operatorAndButton.setSelected(isAndOperator);
  }

  /**
   * autoScroll to display first selected item
   */
  protected void autoScroll() {
    if (scrollPane == null) return;
    int index = 0;
    // Counts through itemsList up to the first checked item; if nothing is checked, index ends
    // equal to the size and the view goes to the top.
    for (CheckListItem item : itemsList) {
      if (item.isSelected()) break;
      ++index;
    }

    final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
    // For example, with a cell height of 24 and the first checked item at index 3, the scroll
    // value is 72.
    final int verticalPos = index < itemsList.size() ? index * getFixedCellHeight() : 0;
    // Deferred with invokeLater so the value is set after the current event has finished.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run () {
        verticalScrollBar.setValue(verticalPos);
      }
    });
  }

  /**
   * set search filter
   */
  private void filterSearchedItems() {
    // Rebuilds the shown rows from itemsList on every call; checked states are untouched.
    model.clear();
    // create pattern from selected search options
    String regexp;
    // The typed text is turned into a regular expression through ApiDb, according to the
    // match-case toggle.
    if (matchCaseButton.isSelected()) regexp = ApiDb.textToRegexpCase(searchText.getText());
    else regexp = ApiDb.textToRegexpNocase(searchText.getText());
    // Whole-word mode wraps the expression in \b so a match must begin and end at word boundaries.
    if (matchWordButton.isSelected()) regexp = "\\b" + regexp + "\\b";
    Pattern pattern = Pattern.compile(regexp);
    Matcher matcher;

    // fill model from searched items
    for (CheckListItem item : itemsList) {
      matcher = pattern.matcher(item.getLabel());
      // find() accepts a match anywhere in the label.
      if (matcher.find()) model.addElement(item);
    }
    autoScroll();

    // change search field color
    searchText.setBackground(
        model.getSize() == 0 ? STGraphicChart.Fuschia85percent.getColor() : STGraphicChart.getWhiteBackgroundColor());

    // debug
    if (log.isDebugEnabled()) log.debug("Filtering " + getName() + " items with '" + searchText.getText() + "' => " + model.getSize() + " matches of " + itemsList.size());
  }

  /**
   * get item from value
   */
  public CheckListItem getItem(String value) {
    // Linear scan of all items, hidden or not; returns null when no label equals value.
    for (CheckListItem item : itemsList) {
      if (item.getLabel().equals(value)) {
        return item;
      }
    }
    return null;
  }

  /**
   * getModelSelectedItems get the model selected items
   *
   * @return the model selected items
   */
  public List<String> getModelSelectedItems() {
    // Only rows currently shown by the search.
    List<String> selectedItems = new ArrayList<> ();
    for (int index=0; index < model.getSize(); index++) {
      CheckListItem item = model.get(index);
      if (item.isSelected()) selectedItems.add(item.getLabel());
    }
    return selectedItems;
  }

  /**
   * getSelectedItems get the selected items
   *
   * @return the selected items
   */
  public List<String> getSelectedItems () {
    // Covers the full list, including items hidden by the search.
    List<String> selectedItems = new ArrayList<> ();
    for (CheckListItem item : itemsList) {
      if (item.isSelected()) selectedItems.add(item.getLabel());
    }
    return selectedItems;
  }

  /**
   * get all items with their selection state
   *
   * @return "label=selected" entries separated by ';'
   */
  public String getSelectedItemsCSV() {
    // For example, A checked and B unchecked give "A=true;B=false".
    String str="";
    for (CheckListItem item : itemsList) {
      if (!str.isEmpty()) str += ";";
      str += item.getLabel() + "=" + item.isSelected();
    }
    return str;
  }

  /**
   * getModel selectable item labels from model
   *
   * @return the selectable item labels
   */
  public List<String> getModelSelectableItems () {
    // Only the shown rows that are selectable.
    List<String> selectableItems = new ArrayList<> ();
    for (int index=0; index < model.getSize(); index++) {
      CheckListItem item = model.get(index);
      if (item.isSelectable()) selectableItems.add(item.getLabel());
    }
    return selectableItems;
  }

  /**
   * getSelectable get the selectable items
   *
   * @return the selectable items
   */
  public List<String> getSelectableItems () {
    List<String> selectableItems = new ArrayList<> ();
    for (CheckListItem item : itemsList) {
      if (item.isSelectable()) selectableItems.add(item.getLabel());
    }
    return selectableItems;
  }

  /**
   * get the selectable items with their selection state
   *
   * @return "label=selected" entries separated by ';'
   */
  public String getSelectableItemsCSV() {
    // Same format as getSelectedItemsCSV, limited to selectable items.
    String str="";
    for (CheckListItem item : itemsList) {
      if (item.isSelectable()) {
        if (!str.isEmpty()) str += ";";
        str += item.getLabel() + "=" + item.isSelected();
      }
    }
    return str;
  }

  /**
   * get filtered selected items from database
   */
  protected List<String> getFilteredSelectedItems () {
    List<String> selectedItems = new ArrayList<> ();
    // get selection states from DB
    Set<Object> selectedValues = (Set) getDB().getSelectedValues().get(getName());
    if (selectedValues != null && !selectedValues.isEmpty()) {
      for (Object selectedValue : selectedValues) {
        selectedItems.add(selectedValue.toString());
      }
    }
    return selectedItems;
  }

  /**
   * reintialize filter with new items list
   */
  protected void setItems(List<String> items) {
    // Discards every item and its checked state; labels are sorted before empty ones are dropped.
    itemsList.clear();
    model.clear();
    sortItems(items);
    for (String item : items) {
      if (item.isEmpty()) continue;
      itemsList.add(new CheckListItem(item));
    }
    // The model shows every item; search text left in the field is not reapplied here.
    model.addAll(itemsList);
    // With a limit of 20, 25 items give 20 visible rows and a scroll bar, while 12 items give 12
    // rows.
    setVisibleRowCount(isScrollable() ? maxVisibleItems : itemsList.size());

    autoScroll();

    // search and selection panels only shown when scrollable
    searchPanel.setVisible(isScrollable());
    selectionPanel.setVisible(isScrollable());
    // Re-enables every control, including those that updateItems may have disabled.
    setEnabled(true);
  }

  /**
   * is scrollable returns true if the filter have to display a scrollbar
   *
   * @return true if scrollbar should be shown
   */
  private boolean isScrollable() {
    // Strictly more: 20 items with a limit of 20 are not scrollable.
    return (itemsList.size() > maxVisibleItems);
  }

  /**
   * set list items selection states from check/uncheck and a list of strings or "all"
   */
  public boolean setValue(boolean check, String arg) {
    String[] values;
    if (!arg.equals("all")) {
      // A value without ';' is taken whole; otherwise "A;B" sets both A and B.
      if (!arg.contains(";")) {
        values = new String[1];
        values[0]=arg;
      } else values = arg.split(";");
      for (String value : values) {
        CheckListItem item = getItem(value);
        // Returns false at the first unknown value; items already changed earlier in the loop stay
        // changed, and nothing is sent to the database.
        if (item == null) {
          System.out.println("Filter value not found for " + getName().toLowerCase() + " : " + value);
          return false;
        } else {
          if (check) {
            // Checking requires the value to appear in the getSelectableItemsCSV text, while
            // unchecking has no such requirement.
            if (!getSelectableItemsCSV().contains(value)) {
              System.out.println("Filter value not selectable for " +  getName().toLowerCase() + " : " + value);
              return false;
            }
            item.setSelected(true);
          } else item.setSelected(false);
        }
      }
    } else {
      // "all" sets every item, whether selectable or not.
      for (CheckListItem item : itemsList) {
        item.setSelected(check);
      }
    }

    autoScroll();

    // update buttons from model
    List<String> selectedItems = getSelectedItems();
    updateButtons(selectedItems);

    // apply to filter
    String key = getName();
    getDB().startFiltering(key);
    getDB().setFilters(key, selectedItems);
    getDB().stopFiltering(key);

    return true;
  }

  /**
   * getValues
   */
  public boolean getValues() {
    // Prints every item with its state to standard output and always returns true.
    System.out.println("Filter values for " + getName().toLowerCase() + " : " + getSelectedItemsCSV());
    return true;
  }

  /**
   * listValues
   */
  public boolean listValues() {
    // Prints only selectable items with their states and always returns true.
    System.out.println("Available filter values for " +  getName().toLowerCase() + " : " + getSelectableItemsCSV());
    return true;
  }

  /**
   * SelectionButton shows a selected item, clicking it removes the selection
   */
  private class SelectionButton extends JButton {
    /**
     * Shows the label with a close icon on its right; the click handling is added by
     * updateButtons.
     */
    public SelectionButton(String text) {
      super(text);
      setIcon(IconsList.Close.getIcon(STGuiConst.resizeInt(10.0)));
      setHorizontalAlignment(SwingConstants.RIGHT);
      setHorizontalTextPosition(SwingConstants.LEFT);
      setIconTextGap(STGuiConst.resizeInt(6.0));
      setBorder(BorderFactory.createEmptyBorder(STGuiConst.resizeInt(3.0), STGuiConst.resizeInt(5.0), STGuiConst.resizeInt(3.0), STGuiConst.resizeInt(5.0)));
      setFocusPainted(false);
      setFocusable(false);
      setToolTipText("Click to remove this value from filter selection");
    }
  }
}
