/*
 * Shows a window in which the user recolors the pinout view options and saves the choice in the
 * user Preferences. The constructor creates the frame, reads the default and saved color maps from
 * ColorsManager, and fills a four-column table (option, current, preview, default), of which only
 * the first two columns show at first. The first click on the table adds a color chooser and the
 * preview column. Chooser changes reach the preview column and dataPreviewTemp through
 * stateChanged, and the Reset, Preview and Ok buttons read that state. Ok copies previews into the
 * current column and ColorsManager and may save through register; Cancel and closing push the
 * current column back. getInstance keeps one window until one of those three clears
 * singleInstance.
 */
package com.st.microxplorer.pinoutviewcolors;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PinOutViewColor Class. Pinout View Color Options are displayed on this view.
 * The user can change default color for the pinout view colors.
 */
public class PinOutViewColor extends JPanel implements ChangeListener {

  /**
   * LOG4J logger.
   */
  static final Logger LOG = LogManager.getLogger(PinOutViewColor.class.getName());

  /**
   * Singleton of this class.
   */
  private static PinOutViewColor singleInstance = null;

  /**
   * Column identifier of PINOUT_VIEW_OPTIONS_COL.
   */
  private static final String PINOUT_VIEW_OPTIONS_COL = "Pinout View Options";

  /**
   * Column identifier of CURRENT_COL.
   */
  private static final String CURRENT_COL = "Current";

  /**
   * Column identifier of PREVIEW_COL.
   */
  private static final String PREVIEW_COL = "Preview";

  /**
   * Column identifier of DEFAULT_COL.
   */
  private static final String DEFAULT_COL = "Default";

  /**
   * Each INTERNAL_NAME is matched against the keys of the ColorsManager color maps, and each
   * VISIBLE_NAME is the text shown in column 0; internalToDisplayName and displayToInternalName
   * map between the two, so a new option needs a case in both switches.
   */
  private static final String PIN_IN_USE_BKG_COLOR_INTERNAL_NAME = "PinInUseBkgColor";

  private static final String PIN_IN_USE_BKG_COLOR_VISIBLE_NAME = "Pin In Use Background Color";

  private static final String PIN_NOT_IN_USE_BKG_COLOR_INTERNAL_NAME = "PinNotInUseBkgColor";

  private static final String PIN_NOT_IN_USE_BKG_COLOR_VISIBLE_NAME = "Pin Not In Use Background Color";

  private static final String POPUP_IN_USE_COLOR_INTERNAL_NAME = "PopupInUseColor";

  private static final String POPUP_IN_USE_COLOR_VISIBLE_NAME = "Popup In Use Color";

  private static final String POPUP_NOT_IN_USE_COLOR_INTERNAL_NAME = "PopupNotInUseColor";

  private static final String POPUP_NOT_IN_USE_COLOR_VISIBLE_NAME = "Popup Not In Use Color";

  private static final String PIN_IN_USE_TXT_COLOR_INTERNAL_NAME = "PinInUseTxtColor";

  private static final String PIN_IN_USE_TXT_COLOR_VISIBLE_NAME = "Pin In Use Text Color";

  private static final String PIN_NOT_IN_USE_TXT_COLOR_INTERNAL_NAME = "PinNotInUseTxtColor";

  private static final String PIN_NOT_IN_USE_TXT_COLOR_VISIBLE_NAME = "Pin Not In Use Text Color";

  private static final String PIN_SINGLE_MAPPED_COLOR_INTERNAL_NAME = "PinSingleMappedColor";

  private static final String PIN_SINGLE_MAPPED_COLOR_VISIBLE_NAME = "Pin Single Mapped Background Color";

  /**
   * The Alim pair is shown to the user as Power, so the visible text does not repeat the internal
   * key.
   */
  private static final String PIN_ALIM_BKG_COLOR_INTERNAL_NAME = "PinAlimBkgColor";

  private static final String PIN_ALIM_BKG_COLOR_VISIBLE_NAME = "Pin Power Background Color";

  private static final String PIN_ALIM_TEXT_COLOR_INTERNAL_NAME = "PinAlimTextColor";

  private static final String PIN_ALIM_TEXT_COLOR_VISIBLE_NAME = "Pin Power Text Color";

  private static final String ALTERNATE_PIN_BACK_COLOR_INTERNAL_NAME = "AlternatePinBkgColor";

  private static final String ALTERNATE_PIN_BACK_COLOR_VISIBLE_NAME = "Alternate Pin Background Color";

  private static final String ALTERNATE_PIN_TXT_COLOR_INTERNAL_NAME = "AlternatePinTxtColor";

  private static final String ALTERNATE_PIN_TXT_COLOR_VISIBLE_NAME = "Alternate Pin Text Color";

  private static final String BLOCK_PIN_BKG_COLOR_INTERNAL_NAME = "BlockPinBkgColor";

  private static final String BLOCK_PIN_BKG_COLOR_VISIBLE_NAME = "Block Pin Background Color";

  private static final String BLOCK_PIN_TXT_COLOR_INTERNAL_NAME = "BlockPinTxtColor";

  private static final String BLOCK_PIN_TXT_COLOR_VISIBLE_NAME = "Block Pin Text Color";

  private static final String RESERVED_PIN_BKG_COLOR_INTERNAL_NAME = "ReservedPinBkgColor";

  private static final String RESERVED_PIN_BKG_COLOR_VISIBLE_NAME = "Reserved Pin Background Color";

  private static final String MONO_IO_PIN_BKG_COLOR_INTERNAL_NAME = "MonoIOPinBkgColor";

  private static final String MONO_IO_PIN_BKG_COLOR_VISIBLE_NAME = "Mono IO Pin Background Color";

  private static final String RESERVED_PIN_TXT_COLOR_INTERNAL_NAME = "ReservedPinTxtColor";

  private static final String RESERVED_PIN_TXT_COLOR_VISIBLE_NAME = "Reserved Pin Text Color";

  private static final String UNMAPPED_LOCK_PIN_BKG_COLOR_INTERNAL_NAME = "UnmappedLockPinBkgColor";

  private static final String UNMAPPED_LOCK_PIN_BKG_COLOR_VISIBLE_NAME = "Unmapped Lock Pin Background Color";

  private static final String UNMAPPED_LOCK_PIN_TXT_COLOR_INTERNAL_NAME = "UnmappedLockPinTxtColor";

  private static final String UNMAPPED_LOCK_PIN_TXT_COLOR_VISIBLE_NAME = "Unmapped Lock Pin Text Color";

  private static final String PIN_MOVED_BKD_COLOR_INTERNAL_NAME = "PinMovedBkgColor";

  private static final String PIN_MOVED_BKD_COLOR_VISIBLE_NAME = "Pin Moved Background Color";

  private static final String PIN_MOVED_TXT_COLOR_INTERNAL_NAME = "PinMovedTxtColor";

  private static final String PIN_MOVED_TXT_COLOR_VISIBLE_NAME = "Pin Moved Text Color";

  private static final String CHIP3D_BORDER1_COLOR_INTERNAL_NAME = "Chip3DBorder1Color";

  private static final String CHIP3D_BORDER1_COLOR_VISIBLE_NAME = "Chip 3D Border1 Color";

  private static final String CHIP3D_BORDER2_COLOR_INTERNAL_NAME = "Chip3DBorder2Color";

  private static final String CHIP3D_BORDER2_COLOR_VISIBLE_NAME = "Chip 3D Border2 Color";

  private static final String CHIP_GRADIENT1_COLOR_INTERNAL_NAME = "ChipGradient1Color";

  private static final String CHIP_GRADIENT1_COLOR_VISIBLE_NAME = "Chip Gradient1 Color";

  private static final String CHIP_GRADIENT2_COLOR_INTERNAL_NAME = "ChipGradient2Color";

  private static final String CHIP_GRADIENT2_COLOR_VISIBLE_NAME = "Chip Gradient2 Color";

  private static final String ZERO_PIN_CIRCLE_FGD_COLOR_INTERNAL_NAME = "ZeroPinCircleFgdColor";

  private static final String ZERO_PIN_CIRCLE_FGD_COLOR_VISIBLE_NAME = "Zero Pin Circle Foreground Color";

  /**
   * Preferences node holding the registered colors.
   */
  private static final String REGISTER_KEY_FOLDER = "stm_microxplorer";

  /**
   * Preferences key holding the registered colors.
   */
  private static final String REGISTER_KEY_NAME = "PINOUT_VIEW_COLORS_LIST";

  /**
   * Minimum frame size of 500 by 450, applied in createAndShowGUI.
   */
  private static final int MIN_FRAME_WIDTH = 500;

  private static final int MIN_FRAME_HEIGHT = 450;

  /**
   * Preferred frame size of 650 by 650, which frame.pack() uses to size the window.
   */
  private static final int PREF_FRAME_WIDTH = 650;

  private static final int PREF_FRAME_HEIGHT = 650;

  /**
   * int to define the size of the color swatches.
   */
  private int swatchSize = 14;

  /**
   * Color picker used to change the selected option color.
   */
  private JColorChooser colorChooser;

  /**
   * JTable object with column model set.
   */
  private JTable table;

  /**
   * Model of the options table.
   */
  private TableModel tableModel;

  /**
   * Object[][], preview colors not yet applied, per table row.
   */
  private transient Object[][] dataPreviewTemp;

  /**
   * Size of the default color table.
   */
  private int size;

  /**
   * Main frame view.
   */
  private JFrame frame;

  /**
   * Tooltip texts by option display name.
   */
  private HashMap<String, String> tooltipList;

  /**
   * True once the colors have been reset to their defaults.
   */
  private boolean reset;

  /**
   * MouseListener used to launch a colorchooser.
   */
  private transient MouseListener tableMouseListener;

  /**
   * JSplitPane used for pinout view option layout.
   */
  private JSplitPane split;

  /**
   * JPanel used for pinout view option layout.
   */
  private JPanel mainPanel;
  /**
   * JPanel used for pinout view option layout.
   */
  private JPanel centerPanel;
  /**
   * JPanel used for pinout view option layout.
   */
  private JPanel topPanel;

  /**
   * True once the color chooser has been added to the view.
   */
  private boolean initDone = false;

  /**
   * True once a color has been changed through the color chooser.
   */
  private boolean colorIsChanged = false;

  /**
   * Panel holding the reset button and the default colors check box.
   */
  private JPanel defaultPanel;

  /**
   * Preview color column.
   */
  private TableColumn column2;

  /**
   * Analytics Object to send analytics data to the trace analytics interface.
   */
  private PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");

  /**
   * Display the list of pinout view options and a Color Picker from which the user can change the
   * pinout view option color of its choice.
   *
   * @param colorManager ColorsManager Object
   */
  public PinOutViewColor(final ColorsManager colorManager) {
    super(new GridLayout(1, 0));
    // The frame is built and made visible before any content exists; its content pane is replaced
    // with mainPanel near the end of this constructor.
    createAndShowGUI(colorManager);

    // ##### Default Pinout View Colors #####
    Map<String, Color> defaultPinoutViewColorsList =
        new LinkedHashMap<>(colorManager.getDefaultPinoutViewColors());

    // ##### Pinout View Colors #####
    Map<String, Color> registeredPinoutViewColorsList =
        new LinkedHashMap<>(colorManager.getPinoutViewColors());

    // size is the number of default options and fixes the row count of every data array; saved
    // colors are used only when they name the same options, so the count holds for them too.
    this.size = defaultPinoutViewColorsList.size();
    LOG.debug("[PINOUTVIEW COLOR] - Default list size: " + size);
    tableModel = new TableModel();

    // ##### Define COLUMN_NAMES #####
    String[] columnNames =
        {PINOUT_VIEW_OPTIONS_COL, CURRENT_COL, PREVIEW_COL, DEFAULT_COL};

    tableModel.setColName(columnNames);
    // tooltipList must exist before the fill loops below, because each internalToDisplayName call
    // writes one tooltip into it.
    tooltipList = new HashMap<>();

    table = new JTable(tableModel) {
      // Implement table cell tool tips.
      @Override
      public String getToolTipText(final MouseEvent me) {
        String tip = null;
        // Mouse Position
        Point posMouse = me.getPoint();

        // Use the point to retrieve the corresponding row and column of the mouse cursor.
        int rowIndex = rowAtPoint(posMouse);
        int colIndex = columnAtPoint(posMouse);
        int realColumnIndex = convertColumnIndexToModel(colIndex);
        // Only the option-name column carries tooltips; rowAtPoint returns -1 when the mouse is
        // below the last row, and that case is excluded here.
        if (realColumnIndex == 0 && rowIndex >= 0) {
          javax.swing.table.TableModel model = getModel();
          // Column 0 holds the display name, which is the key under which internalToDisplayName
          // stored the tooltip.
          String currentSelection = (String) model.getValueAt(rowIndex, 0);
          // Return tooltip text of the selected option name.
          for (Entry<String, String> entry : tooltipList.entrySet()) {
            if (currentSelection.equals(entry.getKey())) {
              tip = entry.getValue();
            }
          }
        }
        // Returning null makes Swing show no tooltip for other columns or unknown names.
        return tip;
      }
    };

    // MouseListener used by colorChooser to display all the selectable colors. Once the user choose
    // a new pinout view option color through the color picker, the preview color is set to the
    // selected option in the table.
    tableMouseListener = new MouseAdapter() {

      @Override
      public void mouseClicked(final MouseEvent evt) {
        // The first click builds the lower half lazily: the chooser, the split pane and the
        // visible preview column are created only here, and initDone makes this branch run once.
        if (!initDone) {
          mainPanel.remove(topPanel);
          colorChooser = createColorChooser();
          mainPanel.remove(topPanel);
          centerPanel.add(colorChooser, BorderLayout.CENTER);

          // The table panel goes on top and the chooser, wrapped in a scroll pane, below.
          split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, new JScrollPane(centerPanel));
          // A weight of 1.0 gives all extra height to the table side when the split pane grows.
          split.setResizeWeight(1.00);
          // Keeps the chooser side at least 500 by 240 when the divider is dragged.
          split.getBottomComponent().setMinimumSize(new Dimension(500, 240));
          split.setOneTouchExpandable(true);

          // Re-adds the preview column removed during construction; only columns 0 and 1 are shown
          // now, so it lands at view index 2, which stateChanged, the reset button and
          // getValueAt(row, 2) rely on.
          table.getColumnModel().addColumn(column2);
          // The reset button and the default check box appear only now, so column3 can be added
          // only after column2 and always ends at view index 3.
          defaultPanel.setVisible(true);
          mainPanel.add(split, BorderLayout.CENTER);
          // Revalidate and repaint are needed because the children of an already displayed panel
          // changed.
          mainPanel.revalidate();
          mainPanel.repaint();

          initDone = true;
        } else if (table.getSelectedRow() >= 0) {
          // Loads the selected row's preview into the chooser; when it differs from the chooser's
          // color, the selection model fires a change, so stateChanged sets colorIsChanged and
          // records this row's color in dataPreviewTemp.
          colorChooser.setColor((Color) table.getValueAt(table.getSelectedRow(), 2));
        }
      }

      @Override
      public void mouseEntered(final MouseEvent evt) {
        // The hand cursor hints that rows are clickable; it is restored on exit below.
        table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }

      @Override
      public void mouseExited(final MouseEvent evt) {
        table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    table.addMouseListener(tableMouseListener);

    // ##### Fill Table #####

    int colTotal = table.getColumnModel().getColumnCount();

    // colTotal is 4 here because all model columns are still in the column model; the pair arrays
    // hold [display name, color] per row, so with 3 defaults dataTable is 3 by 4 and each pair
    // array 3 by 2.
    Object[][] dataTable = new Object[this.size][colTotal];
    Object[][] dataWithRgbValue = new Object[this.size][colTotal / 2];
    Object[][] defaultPinoutViewColors = new Object[this.size][colTotal / 2];
    Object[][] registeredPinoutViewColors = new Object[this.size][colTotal / 2];
    // dataPreviewTemp starts all null; a non-null [row][2] marks that row as edited for Preview
    // and Ok.
    dataPreviewTemp = new Object[this.size][colTotal];
    // line counts rows and column picks the slot in a pair: 0 for the name, 1 for the color.
    int line = 0;
    int column = 0;

    // Method to associate the appropriate value for the default color column.
    for (Entry<String, Color> entry : defaultPinoutViewColorsList.entrySet()) {
      LOG.info("[PINOUTVIEW COLOR] - (Default color) Pinout view option name = " + entry.getKey()
          + ", color value = " + entry.getValue());
      // Converting the key also registers the option's tooltip under its display name.
      JLabel name = internalToDisplayName(entry.getKey());
      // Rows follow the iteration order of the LinkedHashMap copy, so the table lists options in
      // the order ColorsManager's map gave them.
      defaultPinoutViewColors[line][column] = name.getText();
      column++;
      defaultPinoutViewColors[line][column] = entry.getValue();
      line++;
      column = 0;
    }
    // Rewinds the row counter so the saved colors fill from row 0.
    line = 0;

    // Method to associate the appropriate value for the current color column.
    if (!registeredPinoutViewColorsList.isEmpty()) {
      // Set equality ignores order, so saved colors are accepted only when they name exactly the
      // default options; their rows are then paired with default rows by position.
      boolean status = registeredPinoutViewColorsList.keySet()
          .equals(defaultPinoutViewColorsList.keySet());
      LOG.debug("[PINOUTVIEW COLOR] - status: " + status);
      if (status) {
        for (Entry<String, Color> entry : registeredPinoutViewColorsList.entrySet()) {
          LOG.info("[PINOUTVIEW COLOR] - (Registered color) Pinout view option name = "
              + entry.getKey() + ", color value = " + entry.getValue());
          JLabel name = internalToDisplayName(entry.getKey());
          registeredPinoutViewColors[line][column] = name.getText();
          column++;
          registeredPinoutViewColors[line][column] = entry.getValue();
          line++;
          column = 0;
        }
        line = 0;
      } else {
        // On a mismatch the saved list is dropped in memory and stored as an empty string in
        // Preferences, so this table and later loads fall back to the defaults.
        registeredPinoutViewColorsList.clear();
        Preferences.userRoot().node(REGISTER_KEY_FOLDER).put(REGISTER_KEY_NAME, "");
      }
    }

    // Draw the table cells.
    if (registeredPinoutViewColorsList.isEmpty()) {
      // With no saved colors, columns 1, 2 and 3 all get the default, so a row reads [display
      // name, D, D, D] for default color D.
      for (int i = 0; i < this.size; i++) {
        for (int j = 0; j < colTotal; j++) {
          if (j == 0) {
            dataTable[i][0] = defaultPinoutViewColors[i][0];
          } else {
            dataTable[i][j] = defaultPinoutViewColors[i][1];
          }
        }
      }
    } else {
      for (int i = 0; i < this.size; i++) {
        // j runs from 0 to 2: j 0 and 1 copy the name and the saved color, and j 2 sets the
        // preview column to the saved color and column 3 to the default.
        for (int j = 0; j < colTotal - 1; j++) {
          if (j <= 1) {
            dataTable[i][j] = registeredPinoutViewColors[i][j];
          } else {
            dataTable[i][2] = registeredPinoutViewColors[i][1];
            dataTable[i][3] = defaultPinoutViewColors[i][1];
          }
        }
      }
    }

    // The model gets the full four-column data even though two columns are hidden from the view
    // below.
    tableModel.setData(dataTable);
    // Filling the viewport height lets clicks below the last row reach the table's mouse listener;
    // the tooltip code handles the -1 row this gives.
    table.setFillsViewportHeight(true);
    table.getTableHeader().setReorderingAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Adds 15 pixels to each row so the color swatches are easy to see and click.
    table.setRowHeight(table.getRowHeight() + 15);

    // Create the scroll pane and add the table to it.
    final JScrollPane scrollPane = new JScrollPane(table);

    // Set up the color renderer.
    ColorRenderer colorRenderer = new ColorRenderer(true);
    // One renderer instance serves all three color columns.
    TableColumn column1 = table.getColumnModel().getColumn(1);
    column1.setCellRenderer(colorRenderer);

    // Association of the color column to select with the color picker.
    column2 = table.getColumnModel().getColumn(2);
    // column2 is kept in a field because it is removed from the view below and re-added on the
    // first table click.
    column2.setCellRenderer(colorRenderer);

    // Association of the default color column.
    TableColumn column3 = table.getColumnModel().getColumn(3);
    // column3 stays reachable by the check box listener after it leaves the view.
    column3.setCellRenderer(colorRenderer);

    // ##### Panel to contain table #####
    topPanel = new JPanel(new BorderLayout());
    topPanel.add(scrollPane);

    // ##### Pannel for COLOR CHOOSER, filled in the mouse listener function above. #####
    centerPanel = new JPanel(new BorderLayout());

    // ##### Buttons in bottom Panel #####
    JPanel bottomPanel = new JPanel();
    JButton okBtn = new JButton("Ok");
    JButton previewBtn = new JButton("Preview");
    JButton cancelBtn = new JButton("Cancel");

    bottomPanel.add(previewBtn);
    bottomPanel.add(okBtn);
    bottomPanel.add(cancelBtn);

    // 20 pixel gaps between the info, table and button areas, inside a 10 pixel empty border.
    mainPanel = new JPanel(new BorderLayout(20, 20));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // ##### North Panel #####
    JPanel northPanel = new JPanel(new BorderLayout());
    JPanel northTopPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    // ##### JCheckBox to hide/view colors by default #####
    JCheckBox defaultColorColumnView =
        new JCheckBox("See Default Color");
    defaultColorColumnView.setToolTipText("Display the default colors");

    // Reset Default Colors BTN
    JButton resetColorsBtn = new JButton("Reset To Default Color");
    resetColorsBtn.setToolTipText("Set back all the colors to their default values");

    // Hide the default and preview color columns from the table view.
    table.getColumnModel().removeColumn(table.getColumnModel().getColumn(3));
    // Column 3 was removed just before, so index 2 is still the preview column; reversing the two
    // removals would shift the default column to index 2 and leave no index 3.
    table.getColumnModel().removeColumn(table.getColumnModel().getColumn(2));

    defaultColorColumnView.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent ae) {
        // Checked adds the default column back at the end, where it becomes view index 3.
        boolean state = defaultColorColumnView.isSelected();
        if (state) {
          table.getColumnModel().addColumn(column3);
        } else {
          // Removing by view index 3 relies on the default column being the last one shown, which
          // the delayed check box guarantees.
          table.getColumnModel().removeColumn(table.getColumnModel().getColumn(3));
        }
      }
    });

    // ##### Info Line Panel #####
    JLabel label = new JLabel(
        "Click to select a pinout view option from the table to change its color.");
    // A read-only wrapping text area shows the label's text so the hint wraps with the window
    // width; the label itself is never added to a panel.
    JTextArea pinoutViewTextArea = new JTextArea();
    pinoutViewTextArea.setFont(STFonts.getFONT_MEDIUM_REGULAR());
    pinoutViewTextArea.setLineWrap(true);
    pinoutViewTextArea.setWrapStyleWord(true);
    pinoutViewTextArea.setEditable(false);
    pinoutViewTextArea.setBorder(BorderFactory.createEmptyBorder());
    pinoutViewTextArea.setText(label.getText());

    // JLabel info icon
    JLabel info =
        new JLabel("Information", IconsList.Info.getIcon(STGuiConst.resizeInt(15.0)), SwingConstants.LEFT);
    // The HTML tooltip names the chooser tabs that stay after repaintColorChooser hides HSV and
    // HSL.
    info.setToolTipText(
        "<html>The color can be changed by using below panels:<br>&nbsp; -Swatches: for choosing a color"
            + " from a collection of swatches.<br>&nbsp; -RGB: for choosing a color using the Red-Green-Blue"
            + " color model.<br>&nbsp; -CMYK: for choosing a color using the process color or four color"
            + " model.<br></html>");

    // ##### Adjustment for the North Top Panel #####
    northTopPanel.add(info, 0);
    northPanel.add(northTopPanel, BorderLayout.NORTH);

    // ##### DefaultPanel #####
    defaultPanel = new JPanel(new FlowLayout());
    // ##### Add To Default Panel #####
    defaultPanel.add(resetColorsBtn);
    defaultPanel.add(defaultColorColumnView);

    // ##### PinOutViewColor Main Panel #####
    northPanel.add(pinoutViewTextArea, BorderLayout.CENTER);
    northPanel.add(defaultPanel, BorderLayout.SOUTH);
    // Hidden until the first table click, so neither reset nor the check box can run before the
    // chooser and preview column exist.
    defaultPanel.setVisible(false);
    mainPanel.add(northPanel, BorderLayout.NORTH);
    mainPanel.add(topPanel, BorderLayout.CENTER);
    mainPanel.add(bottomPanel, BorderLayout.SOUTH);
    // Replaces the frame's content; the frame is already visible because createAndShowGUI showed
    // it.
    frame.setContentPane(mainPanel);

    // ##### ButtonListener for actions #####
    // reset button action listener
    resetColorsBtn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        LOG.debug("[PINOUTVIEW COLOR] - Reset BTN");
        // Reset all the preview colors to the defaults colors.
        for (int i = 0; i < table.getRowCount(); i++) {
          // Every row gets its default color and so counts as edited, which makes Preview and Ok
          // apply all rows.
          dataPreviewTemp[i][2] = defaultPinoutViewColors[i][1];
        }
        // Draw on Preview's colors column by default colors.
        for (int i = 0; i < table.getRowCount(); i++) {
          // View column 2 is the preview column here, since this button only shows after the first
          // click.
          table.setValueAt(dataPreviewTemp[i][2], i, 2);
        }

        // reset lets Ok empty the saved list when no chooser change followed.
        reset = true;
        LOG.info("[PINOUTVIEW COLOR] - Selected Row: " + table.getSelectedRow());
        // Syncs the chooser to the selected row; if the chooser held another color this fires
        // stateChanged, sets colorIsChanged, and Ok then saves the defaults as the registered list
        // instead of emptying it.
        colorChooser.setColor((Color) table.getValueAt(table.getSelectedRow(), 2));
      }
    });

    // color preview button action listener
    previewBtn.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        // Only edited rows are pushed, and only through setColor, not setPinoutViewColors, so the
        // current column is kept and Cancel or closing can restore it.
        for (int i = 0; i < table.getRowCount(); i++) {
          // For only the ROW that change.
          if (dataPreviewTemp[i][2] != null) {
            String name = (String) table.getValueAt(i, 0);
            // ColorsManager is keyed by internal names, so the shown name is mapped back first.
            String internalName = displayToInternalName(name);
            colorManager.setColor(internalName, (Color) dataPreviewTemp[i][2]);
          }
        }
      }
    });

    // okBtn action listener
    okBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // colorIsChanged is set by any chooser change event, including those caused by clicking a
        // row or pressing reset.
        if (colorIsChanged) {
          for (int i = 0; i < table.getRowCount(); i++) {
            // For only the ROW that change.
            if (dataPreviewTemp[i][2] != null) {
              // The edited preview becomes the row's current color in the table before
              // ColorsManager is updated from it.
              table.setValueAt(dataPreviewTemp[i][2], i, 1);
              String name = (String) table.getValueAt(i, 0);
              String internalName = displayToInternalName(name);
              // Both the stored pinout color and the live color are set, unlike Preview, which
              // sets only the live one.
              colorManager.setPinoutViewColors(internalName, (Color) table.getValueAt(i, 1));
              colorManager.setColor(internalName, (Color) table.getValueAt(i, 1));
            }
          }

          // Store the colors as soon as one differs from the registered ones.
          for (int i = 0; i < size; i++) {
            // Colors are compared by object reference; a row holding any Color object other than
            // the one loaded from the saved map counts as different, and when the saved list was
            // empty or dropped the array holds null, so any row triggers saving.
            if (table.getValueAt(i, 2) != registeredPinoutViewColors[i][1]) {
              // Register current color data to PREFERENCES.
              register(dataWithRgbValue);
              // One register call writes all rows, so scanning can stop at the first difference.
              break;
            }
          }
        }

        // Reached only when Reset was pressed and no chooser change followed: the saved list is
        // emptied so the next load uses the defaults, and the defaults held in dataPreviewTemp are
        // applied.
        if (reset && !colorIsChanged) {
          // Reset color data in PREFERENCES.
          Preferences.userRoot().node(REGISTER_KEY_FOLDER).put(REGISTER_KEY_NAME, "");
          for (int i = 0; i < table.getRowCount(); i++) {
            // For only the ROW that change.
            if (dataPreviewTemp[i][2] != null) {
              table.setValueAt(dataPreviewTemp[i][2], i, 1);
              String name = (String) table.getValueAt(i, 0);
              String internalName = displayToInternalName(name);
              colorManager.setPinoutViewColors(internalName, (Color) table.getValueAt(i, 1));
              colorManager.setColor(internalName, (Color) table.getValueAt(i, 1));
            }
          }
          // Clears the flag so a second Ok does not empty the saved list again.
          reset = false;
        }

        frame.dispose();
        // Clearing the singleton makes the next getInstance build a fresh window that rereads the
        // colors.
        singleInstance = null;

        // If Analytics is enabled, report that this option was used.
        if (analytics != null) {
          LOG.info("[PINOUTVIEW COLOR] - Analytics ON for PINOUT VIEW COLOR OPTION");

          // Reports use of this option only when the analytics plugin was found when the object
          // was built.
          analytics.getSpecificTask(0, "PinoutViewColorOption");
        } else {
          LOG.info("[PINOUTVIEW COLOR] - Analytics OFF for PINOUT VIEW COLOR OPTION");
        }
      }
    });

    // CancleBtn action listener
    cancelBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // Discard current operation to the dialog.
        for (int i = 0; i < table.getRowCount(); i++) {
          // Restores every row from the current column, undoing colors that Preview pushed through
          // setColor.
          String name = (String) table.getValueAt(i, 0);
          String internalName = displayToInternalName(name);
          colorManager.setPinoutViewColors(internalName, (Color) table.getValueAt(i, 1));
          colorManager.setColor(internalName, (Color) table.getValueAt(i, 1));
        }
        frame.dispose();
        // Lets getInstance build a new window next time.
        singleInstance = null;
      }
    });
  }

  /**
   * Sets "Pinout View Colors" as its title, its minimum and preferred sizes, and shows the frame
   * in which all the pinout view colors that can be changed are displayed.
   *
   * @param colorManager ColorsManager Object
   */
  private void createAndShowGUI(final ColorsManager colorManager) {
    // Create and set up the window.
    frame = new JFrame("Pinout View Colors");
    // Stays above the main window so it is not lost behind it while the user works.
    frame.setAlwaysOnTop(true);

    frame.setIconImage(MXGuiUtils.getApplicationIcon());
    frame.setFont(STFonts.getFONT_MEDIUM_REGULAR());
    frame.setMinimumSize(new Dimension(MIN_FRAME_WIDTH, MIN_FRAME_HEIGHT));
    frame.setPreferredSize(new Dimension(PREF_FRAME_WIDTH, PREF_FRAME_HEIGHT));
    // The frame disposes itself on close, so the closing listener only needs to restore colors and
    // clear the singleton.
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // A null reference centers the frame on the screen.
    frame.setLocationRelativeTo(null);

    frame.addWindowListener(new WindowAdapter() {
      /**
       * Function called when window closing.
       *
       * @param windowEvent WindowEvent
       */
      @Override
      public void windowClosing(final WindowEvent windowEvent) {

        // Discard current operation to the dialog.
        for (int i = 0; i < table.getRowCount(); i++) {
          // Same restore as Cancel; the table field is set later in the constructor, but this
          // listener only runs after construction has finished.
          String name = (String) table.getValueAt(i, 0);
          String internalName = displayToInternalName(name);
          colorManager.setPinoutViewColors(internalName, (Color) table.getValueAt(i, 1));
          colorManager.setColor(internalName, (Color) table.getValueAt(i, 1));
        }
        // No dispose call is needed here because DISPOSE_ON_CLOSE handles it.
        singleInstance = null;
      }
    });

    // Display the window.
    frame.pack();
    // pack sizes the frame to the preferred 650 by 650; the content added later by the constructor
    // does not resize it.
    frame.setVisible(true);
  }

  @Override
  public void stateChanged(final ChangeEvent e) {
    // Set on every chooser change, even when no row is selected.
    colorIsChanged = true;
    // Check color chooser selection.
    if (table.getSelectedRow() >= 0) {
      // Writes to view column 2, the preview column, which is in the view by the time the chooser
      // exists because both come from the same first click.
      table.setValueAt(colorChooser.getColor(), table.getSelectedRow(), 2);
      // Records the row as edited so Preview, Ok and register pick it up.
      dataPreviewTemp[table.getSelectedRow()][2] = colorChooser.getColor();
    }
    LOG.debug("[PINOUTVIEW COLOR] - Color type info: " + colorChooser.getColor());
    LOG.debug("[PINOUTVIEW COLOR] - Color Model: " + colorChooser.getColorModel());
    LOG.debug("[PINOUTVIEW COLOR] - RGB value: " + colorChooser.getColor().getRGB());
  }

  /**
   * Function to convert the color internal name to the associated display name.
   *
   * @param internalName String Object
   *
   * @return the display name as JLabel type
   */
  public JLabel internalToDisplayName(final String internalName) {
    // Only the label's text is used by callers; the JLabel just carries the converted name.
    JLabel displayName = new JLabel(internalName);
    LOG.debug("[PINOUTVIEW COLOR] - Display name: " + displayName);

    // Each case both renames and stores a tooltip under the visible name; calling this again for
    // the same option overwrites the same key.
    switch (displayName.getText()) {
      case PIN_IN_USE_BKG_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_IN_USE_BKG_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_IN_USE_BKG_COLOR_VISIBLE_NAME,
            "<html>Set the background color of a pin with a mapped signal with an associated IP"
                + " mode.<br></html>");
        break;
      case PIN_IN_USE_TXT_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_IN_USE_TXT_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_IN_USE_TXT_COLOR_VISIBLE_NAME,
            "<html>Set the text color of a pin with a mapped signal with an associated IP"
                + " mode.<br></html>");
        break;
      case PIN_NOT_IN_USE_BKG_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_NOT_IN_USE_BKG_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_NOT_IN_USE_BKG_COLOR_VISIBLE_NAME,
            "<html>Set the background color of a free pin, no signal mapped on this pin.<br></html>");
        break;
      case PIN_NOT_IN_USE_TXT_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_NOT_IN_USE_TXT_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_NOT_IN_USE_TXT_COLOR_VISIBLE_NAME,
            "<html>Set the text color of a free pin, no signal mapped on this pin.<br></html>");
        break;
      case POPUP_IN_USE_COLOR_INTERNAL_NAME:
        displayName.setText(POPUP_IN_USE_COLOR_VISIBLE_NAME);
        tooltipList.put(POPUP_IN_USE_COLOR_VISIBLE_NAME,
            "<html>Set the color of the pin name at the top of the signal list panel.<br>The signal"
                + " list panel is visible in a  popup by [LEFT] clicking on a pin.<br>The visible"
                + " popup is listing all available mapped signals with IP mode on the selected"
                + " pin.</html>");
        break;
      case POPUP_NOT_IN_USE_COLOR_INTERNAL_NAME:
        displayName.setText(POPUP_NOT_IN_USE_COLOR_VISIBLE_NAME);
        tooltipList.put(POPUP_NOT_IN_USE_COLOR_VISIBLE_NAME,
            "<html>Set the color of the pin name at the top of the signal list panel. <br>The"
                + " signal list panel is visible in a popup by [LEFT] clicking on a pin. <br>The"
                + " visible popup is listing free signal on the selected pin.</html>");
        break;
      case PIN_SINGLE_MAPPED_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_SINGLE_MAPPED_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_SINGLE_MAPPED_COLOR_VISIBLE_NAME,
            "<html>Set the background color of a pin mapped with an alternate mode<br> function"
                + " without being associated to a peripheral mode.<br></html>");
        break;
      case PIN_ALIM_BKG_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_ALIM_BKG_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_ALIM_BKG_COLOR_VISIBLE_NAME,
            "<html>Set the background color of a pin related to power.<br></html>");
        break;
      case PIN_ALIM_TEXT_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_ALIM_TEXT_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_ALIM_TEXT_COLOR_VISIBLE_NAME,
            "<html>Set the text color of a pin related to power.<br></html>");
        break;
      case ALTERNATE_PIN_BACK_COLOR_INTERNAL_NAME:
        displayName.setText(ALTERNATE_PIN_BACK_COLOR_VISIBLE_NAME);
        tooltipList.put(ALTERNATE_PIN_BACK_COLOR_VISIBLE_NAME,
            "<html>Set the color of alternate pin(s) background.<br>Click by [CTRL + Click] the pin"
                + " in the pinout view to display the list of all other possible alternate pin(s)<br>together"
                + " with the current assignment highlighted.</html>");
        break;
      case ALTERNATE_PIN_TXT_COLOR_INTERNAL_NAME:
        displayName.setText(ALTERNATE_PIN_TXT_COLOR_VISIBLE_NAME);
        tooltipList.put(ALTERNATE_PIN_TXT_COLOR_VISIBLE_NAME,
            "<html>Set the color of the alternate pin text.<br>Click  by [CTRL + Click] the pin in"
                + " the pinout view to display the list of all other possible alternate pin(s)<br>together"
                + " with the current assignment highlighted.</html>");
        break;
      case BLOCK_PIN_BKG_COLOR_INTERNAL_NAME:
        displayName.setText(BLOCK_PIN_BKG_COLOR_VISIBLE_NAME);
        tooltipList.put(BLOCK_PIN_BKG_COLOR_VISIBLE_NAME,
            "<html>Set the color of a block of pins background.<br>A “block of pins” is a group of"
                + " pins that must be assigned together to achieve a given peripheral mode. </html>");
        break;
      case BLOCK_PIN_TXT_COLOR_INTERNAL_NAME:
        displayName.setText(BLOCK_PIN_TXT_COLOR_VISIBLE_NAME);
        tooltipList.put(BLOCK_PIN_TXT_COLOR_VISIBLE_NAME,
            "<html>Set the color of a block of pin text.<br>A “block of pins” is a group of pins"
                + " that must be assigned together to achieve a given peripheral mode.</html>");
        break;
      case RESERVED_PIN_BKG_COLOR_INTERNAL_NAME:
        displayName.setText(RESERVED_PIN_BKG_COLOR_VISIBLE_NAME);
        tooltipList.put(RESERVED_PIN_BKG_COLOR_VISIBLE_NAME,
            "<html>Set the background color of reserved pins.<br>A reserved pin is a pin on which"
                + " it is not possible to map a peripheral signal or a GPIO (examples: BOOT,NC,OSC"
                + " ...).</html>");
        break;
      case MONO_IO_PIN_BKG_COLOR_INTERNAL_NAME:
        displayName.setText(MONO_IO_PIN_BKG_COLOR_VISIBLE_NAME);
        tooltipList.put(MONO_IO_PIN_BKG_COLOR_VISIBLE_NAME,
            "<html>Set the background color of the mono IO pins.<br></html>");
        break;
      case RESERVED_PIN_TXT_COLOR_INTERNAL_NAME:
        displayName.setText(RESERVED_PIN_TXT_COLOR_VISIBLE_NAME);
        tooltipList.put(RESERVED_PIN_TXT_COLOR_VISIBLE_NAME,
            "<html>Set the text color reserved pins.<br>A reserved pin is a pin on which it is not"
                + " possible to map a peripheral signal or a GPIO (examples: BOOT,NC,OSC ...).</html>");
        break;
      case UNMAPPED_LOCK_PIN_BKG_COLOR_INTERNAL_NAME:
        displayName.setText(UNMAPPED_LOCK_PIN_BKG_COLOR_VISIBLE_NAME);
        tooltipList.put(UNMAPPED_LOCK_PIN_BKG_COLOR_VISIBLE_NAME,
            "<html>Set the background color of unmapped signal with the selected pin.<br>Lock can be"
                + " done for some pins by [RIGHT] clicking on pin. Once lock is defined, the automatic"
                + " conflict resolution is no more done.</html>");
        break;
      case UNMAPPED_LOCK_PIN_TXT_COLOR_INTERNAL_NAME:
        displayName.setText(UNMAPPED_LOCK_PIN_TXT_COLOR_VISIBLE_NAME);
        tooltipList.put(UNMAPPED_LOCK_PIN_TXT_COLOR_VISIBLE_NAME,
            "<html>Set the text color of unmapped signal with the selected pin.<br>Lock can be"
                + " done for some pins by [RIGHT] clicking on pin. Once lock is defined, the automatic"
                + " conflict resolution is no more done.</html>");
        break;
      case PIN_MOVED_BKD_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_MOVED_BKD_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_MOVED_BKD_COLOR_VISIBLE_NAME,
            "<html>Set the background color of a pin when doing a drag & drop to an alternate pin.<br></html>");
        break;
      case PIN_MOVED_TXT_COLOR_INTERNAL_NAME:
        displayName.setText(PIN_MOVED_TXT_COLOR_VISIBLE_NAME);
        tooltipList.put(PIN_MOVED_TXT_COLOR_VISIBLE_NAME,
            "<html>Set the text color of a pin when doing a drag & drop to an alternate pin.<br></html>");
        break;
      case CHIP3D_BORDER1_COLOR_INTERNAL_NAME:
        displayName.setText(CHIP3D_BORDER1_COLOR_VISIBLE_NAME);
        tooltipList.put(CHIP3D_BORDER1_COLOR_VISIBLE_NAME,
            "<html>Set the color of the chip 3D border 1.<br></html>");
        break;
      case CHIP3D_BORDER2_COLOR_INTERNAL_NAME:
        displayName.setText(CHIP3D_BORDER2_COLOR_VISIBLE_NAME);
        tooltipList.put(CHIP3D_BORDER2_COLOR_VISIBLE_NAME,
            "<html>Set the color of the chip 3D border 2.<br></html>");
        break;

      case CHIP_GRADIENT1_COLOR_INTERNAL_NAME:
        displayName.setText(CHIP_GRADIENT1_COLOR_VISIBLE_NAME);
        tooltipList.put(CHIP_GRADIENT1_COLOR_VISIBLE_NAME,
            "<html>Set the gradient 1 color of the chip.<br></html>");
        break;
      case CHIP_GRADIENT2_COLOR_INTERNAL_NAME:
        displayName.setText(CHIP_GRADIENT2_COLOR_VISIBLE_NAME);
        tooltipList.put(CHIP_GRADIENT2_COLOR_VISIBLE_NAME,
            "<html>Set the gradient 2 color of the chip.<br></html>");
        break;
      case ZERO_PIN_CIRCLE_FGD_COLOR_INTERNAL_NAME:
        displayName.setText(ZERO_PIN_CIRCLE_FGD_COLOR_VISIBLE_NAME);
        tooltipList.put(ZERO_PIN_CIRCLE_FGD_COLOR_VISIBLE_NAME,
            "<html>Set the foreground color of the circle.<br></html>");
        break;
      default:
        // Unknown keys are shown as they are, with the key itself as tooltip.
        displayName.setText(internalName);
        tooltipList.put(internalName, internalName);
        break;
    }
    return displayName;
  }

  /**
   * Function to convert the color display name to the associated internal name.
   *
   * @param displayName String Object
   *
   * @return the internal name
   */
  public String displayToInternalName(final String displayName) {
    String internalName = displayName;
    LOG.debug("[PINOUTVIEW COLOR] - Internal name: " + internalName);

    // The reverse of internalToDisplayName; names in the table always come from that method, so
    // each visible name here has a matching case there.
    switch (internalName) {
      case POPUP_IN_USE_COLOR_VISIBLE_NAME:
        internalName = POPUP_IN_USE_COLOR_INTERNAL_NAME;
        break;
      case POPUP_NOT_IN_USE_COLOR_VISIBLE_NAME:
        internalName = POPUP_NOT_IN_USE_COLOR_INTERNAL_NAME;
        break;
      case PIN_IN_USE_BKG_COLOR_VISIBLE_NAME:
        internalName = PIN_IN_USE_BKG_COLOR_INTERNAL_NAME;
        break;
      case PIN_NOT_IN_USE_BKG_COLOR_VISIBLE_NAME:
        internalName = PIN_NOT_IN_USE_BKG_COLOR_INTERNAL_NAME;
        break;
      case PIN_IN_USE_TXT_COLOR_VISIBLE_NAME:
        internalName = PIN_IN_USE_TXT_COLOR_INTERNAL_NAME;
        break;
      case PIN_NOT_IN_USE_TXT_COLOR_VISIBLE_NAME:
        internalName = PIN_NOT_IN_USE_TXT_COLOR_INTERNAL_NAME;
        break;
      case PIN_SINGLE_MAPPED_COLOR_VISIBLE_NAME:
        internalName = PIN_SINGLE_MAPPED_COLOR_INTERNAL_NAME;
        break;
      case PIN_ALIM_BKG_COLOR_VISIBLE_NAME:
        internalName = PIN_ALIM_BKG_COLOR_INTERNAL_NAME;
        break;
      case PIN_ALIM_TEXT_COLOR_VISIBLE_NAME:
        internalName = PIN_ALIM_TEXT_COLOR_INTERNAL_NAME;
        break;
      case ALTERNATE_PIN_BACK_COLOR_VISIBLE_NAME:
        internalName = ALTERNATE_PIN_BACK_COLOR_INTERNAL_NAME;
        break;
      case ALTERNATE_PIN_TXT_COLOR_VISIBLE_NAME:
        internalName = ALTERNATE_PIN_TXT_COLOR_INTERNAL_NAME;
        break;
      case BLOCK_PIN_BKG_COLOR_VISIBLE_NAME:
        internalName = BLOCK_PIN_BKG_COLOR_INTERNAL_NAME;
        break;
      case BLOCK_PIN_TXT_COLOR_VISIBLE_NAME:
        internalName = BLOCK_PIN_TXT_COLOR_INTERNAL_NAME;
        break;
      case RESERVED_PIN_BKG_COLOR_VISIBLE_NAME:
        internalName = RESERVED_PIN_BKG_COLOR_INTERNAL_NAME;
        break;
      case MONO_IO_PIN_BKG_COLOR_VISIBLE_NAME:
        internalName = MONO_IO_PIN_BKG_COLOR_INTERNAL_NAME;
        break;
      case RESERVED_PIN_TXT_COLOR_VISIBLE_NAME:
        internalName = RESERVED_PIN_TXT_COLOR_INTERNAL_NAME;
        break;
      case UNMAPPED_LOCK_PIN_BKG_COLOR_VISIBLE_NAME:
        internalName = UNMAPPED_LOCK_PIN_BKG_COLOR_INTERNAL_NAME;
        break;
      case UNMAPPED_LOCK_PIN_TXT_COLOR_VISIBLE_NAME:
        internalName = UNMAPPED_LOCK_PIN_TXT_COLOR_INTERNAL_NAME;
        break;
      case PIN_MOVED_BKD_COLOR_VISIBLE_NAME:
        internalName = PIN_MOVED_BKD_COLOR_INTERNAL_NAME;
        break;
      case PIN_MOVED_TXT_COLOR_VISIBLE_NAME:
        internalName = PIN_MOVED_TXT_COLOR_INTERNAL_NAME;
        break;
      case CHIP3D_BORDER1_COLOR_VISIBLE_NAME:
        internalName = CHIP3D_BORDER1_COLOR_INTERNAL_NAME;
        break;
      case CHIP3D_BORDER2_COLOR_VISIBLE_NAME:
        internalName = CHIP3D_BORDER2_COLOR_INTERNAL_NAME;
        break;
      case CHIP_GRADIENT1_COLOR_VISIBLE_NAME:
        internalName = CHIP_GRADIENT1_COLOR_INTERNAL_NAME;
        break;
      case CHIP_GRADIENT2_COLOR_VISIBLE_NAME:
        internalName = CHIP_GRADIENT2_COLOR_INTERNAL_NAME;
        break;
      case ZERO_PIN_CIRCLE_FGD_COLOR_VISIBLE_NAME:
        internalName = ZERO_PIN_CIRCLE_FGD_COLOR_INTERNAL_NAME;
        break;
      default:
        // Unknown names pass through unchanged, matching internalToDisplayName's default, so such
        // an option maps back to its original key.
        internalName = displayName;
        break;
    }
    return internalName;
  }

  /**
   * Function to tell JColorchooser to hide HSV and HSL panels.
   *
   * @throws NoSuchFieldException throws an exception of type NoSuchFieldException
   * @throws NoSuchMethodException throws an exception of type NoSuchMethodException
   * @throws IllegalAccessException throws an exception of type IllegalAccessException
   * @throws InvocationTargetException throws an exception of type InvocationTargetException
   */
  @SuppressWarnings("checkstyle:IllegalCatch")
  public void repaintColorChooser() throws NoSuchFieldException,
      NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    // Code used to hide HSV and HSL panels
    AbstractColorChooserPanel[] colorPanels = colorChooser.getChooserPanels();

    // Once we had the chooser panels, we can hide the chosen ones
    for (AbstractColorChooserPanel accp : colorPanels) {
      String displayName = accp.getDisplayName();
      // Panels are removed only when their display name is exactly the text HSV or HSL.
      switch (displayName) {
        case "HSV":
          colorChooser.removeChooserPanel(accp);
          break;
        case "HSL":
          colorChooser.removeChooserPanel(accp);
          break;
        default:
          break;
      }
    }


    // Hide the transparency spinner of each chooser panel; failures are ignored.
    for (int i = 0; i < colorPanels.length; i++) {
      AbstractColorChooserPanel cp = colorPanels[i];
      try {
        // Reads a field named panel from the chooser panel's class, then a field named spinners
        // from its value, taking entry 3, or entry 4 for the last panel in the array.
        Field f = cp.getClass().getDeclaredField("panel");
        Object colorPanel = f.get(cp);
        Field f2 = colorPanel.getClass().getDeclaredField("spinners");
        Object sliders = f2.get(colorPanel);
        Object transparencySlider = Array.get(sliders, 3);
        if (i == colorPanels.length - 1) {
          transparencySlider = Array.get(sliders, 4); // Clip of the CMYK Panel
        }
        // The setVisible(boolean) method is looked up on the entry's own class and made accessible
        // before it is invoked with false.
        Method setVisible = transparencySlider.getClass().getDeclaredMethod("setVisible",
            Boolean.TYPE);
        setVisible.setAccessible(true);
        setVisible.invoke(transparencySlider, false);
      } catch (Throwable e) {
      }
    }
  }

  /**
   * Create a PinOutViewColor object if it doesn't exist.
   *
   * @param colorsManager ColorsManager Object
   *
   * @return PinOutViewColor object
   */
  public static PinOutViewColor getInstance(final ColorsManager colorsManager) {
    // Returns the open window while one exists; Ok, Cancel and closing set singleInstance to null,
    // so the next call builds a new window and reloads the colors.
    if (singleInstance == null) {
      singleInstance = new PinOutViewColor(colorsManager);
    }
    return singleInstance;
  }

  /**
   * Create the colorChooser view.
   *
   * @return the ColorChooser
   */
  public JColorChooser createColorChooser() {
    // Stores the chooser in the field as well as returning it, so repaintColorChooser below works
    // on this instance.
    colorChooser = new JColorChooser();
    // SwatchSize
    UIManager.put("ColorChooser.swatchesRecentSwatchSize", new Dimension(swatchSize, swatchSize));
    // UIManager.put changes application-wide defaults, so choosers created later also get 14 by 14
    // swatches; updateUI makes this one reread them.
    UIManager.put("ColorChooser.swatchesSwatchSize", new Dimension(swatchSize, swatchSize));
    colorChooser.updateUI();

    try {
      // Reflection failures are logged and the chooser is still used with all its panels.
      this.repaintColorChooser();
    } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException
        | IllegalArgumentException | InvocationTargetException ex) {
      LOG.error("", ex);
    }

    // Remove Preview Panel
    colorChooser.setPreviewPanel(new JPanel());
    // Every color selection change now reaches stateChanged.
    colorChooser.getSelectionModel().addChangeListener(this);
    return colorChooser;
  }

  /**
   * Method to register the current options Color on the table into the user Preferences.
   *
   * @param dataWithRgbValue Object[][] to register
   */
  private void register(final Object[][] dataWithRgbValue) {
    int row = 0;
    // ##### Register Color Code #####
    StringBuilder registerListBuilder = new StringBuilder();

    // One entry per table row, in table order, so row i of the caller's array matches table row i.
    for (row = 0; row < table.getRowCount(); row++) {
      registerListBuilder.append("{");

      // To store the color in the Java Preferences, the color value is converted into its
      // integer RGB value.

      // ** Structure of the registerListBuilder (Example: {PopupInUseColor,-3211264}; )
      // Internal_name: col 0 - value: current color col 1

      for (int col = 0; col < 2; col++) {
        // Current color.
        if (col > 0) {
          // getRGB packs alpha into the top byte, so opaque colors are negative: red (255, 0, 0)
          // gives 0xFFFF0000, which is -65536.
          int rgbValue = ((Color) table.getValueAt(row, col)).getRGB();
          // The caller's array is overwritten in place; it must have at least two columns and one
          // row per table row.
          dataWithRgbValue[row][col] = rgbValue;
        } else {
          // Pinout view option internal name.
          String internalName = displayToInternalName((String) table.getValueAt(row, 0));
          // Preferences store the internal key, not the shown name, so the saved list lines up
          // with ColorsManager's keys.
          dataWithRgbValue[row][0] = internalName;
        }

        registerListBuilder.append(dataWithRgbValue[row][col]);
        if (col == 0) {
          // A comma separates the key from the color value inside each entry.
          registerListBuilder.append(",");
        }
      }
      // Each entry ends with a semicolon, so two rows give
      // {PopupInUseColor,-65536};{PinInUseBkgColor,-16777216}; for red and black.
      registerListBuilder.append("}"
          + ";");
    }
    LOG.info("[PINOUTVIEW COLOR] - Registered the pinout view options with those values: "
        + registerListBuilder.toString());

    // Stored Registered Preferences List.
    Preferences.userRoot().node(REGISTER_KEY_FOLDER).put(REGISTER_KEY_NAME,
        registerListBuilder.toString());
  }
}
