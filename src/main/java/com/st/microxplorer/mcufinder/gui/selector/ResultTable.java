package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.MultiSpanCellTable;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.table.TableColumnModelExt;

public abstract class ResultTable extends MultiSpanCellTable implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ResultTable.class.getName());

	/** Number id of Column Favorites */
	protected static final int FAVORITE_COL = 0;
	public static final String FAVORITE = "*";

	/** Data model for the table **/
	protected DynamicCellTableModel m_tableModel = null;
	/** Panel with the table and filter */
	protected MultiScanPanel m_multiScanPanel = null;

	/** Mouse dedicated listener */
	protected MouseAdapter m_mouseAdapter = null;

	/** Keyboard dedicated listener */
	protected KeyAdapter m_keyAdapter = null;

	/** Table preferences management */
	private boolean arePreferencesRestored = false;

	private int oldIndex = -1;
	private int oldHash = 0;

	/** To avoid duplicate double-click events */
	protected static long latestMouseEventWhen = 0L;
	private static final long MOUSE_EVENT_DELAY = 1000L;

	/** Fired events IDs */
	public static final String MCU_LINK_CLICKED = "McuLinkClicked";
	public static final String BOARD_LINK_CLICKED = "BoardLinkClicked";
	public static final String KEYWORD_LINK_CLICKED = "KeywordLinkClicked";
	public static final String BOARD_EX_LINK_CLICKED = "BoardExampleLinkClicked";
	public static final String MCU_EX_LINK_CLICKED = "McuExampleLinkClicked";
	public static final String RESULT_SELECTION_CHANGED = "ResultSelectionChanged";
	public static final String RESULT_ITEM_SELECTED = "ResultItemSelected";
	public static final String FAVORITES_UPDATED = "FavoritesUpdated";

	/** Visible columns preferences key */
	protected static final String KEY_COLS_VISIBLE = ".cols.visible";

	protected final TableColHider tableColHider;

	public DynamicCellTableModel getTableModel() {
		return m_tableModel;
	}

	public MultiScanPanel getMultiScanPanel() {
		return m_multiScanPanel;
	}

	/**
	 * Constructor
	 */
	public ResultTable(DynamicCellTableModel model, MultiScanPanel multiScanPanel) {
		// The second super argument is passed to MultiSpanCellTable; the model is set again below,
		// and m_tableModel must be assigned before setColsSorter and init use it.
		super(model, true);
		m_tableModel = model;
		m_multiScanPanel = multiScanPanel;
		setModel(m_tableModel);

		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
		dtcr.setHorizontalAlignment(SwingConstants.LEFT);

		// Set default header of each column
		getTableHeader().setFont(McuFinderGUIConstants.normalBoldFont);

		// Enable automatic row sorting
		setAutoCreateRowSorter(true);

		// Enable column re-ordering
		getTableHeader().setReorderingAllowed(true);

		// Set the sorter for the defined columns of the table
		TableRowSorter<DynamicCellTableModel> t = new TableRowSorter<DynamicCellTableModel>(m_tableModel);
		// Subclasses install per-column comparators on this sorter before it is attached to the
		// table, replacing the one created by setAutoCreateRowSorter.
		setColsSorter(m_tableModel.getAllColsNames(), dtcr, t);
		setRowSorter(t);

		// Pack Columns to fit best
		packColumns(2);

		// Set auto resize mode
		setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);

		// Allow only single selection
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Setup favorites column
		TableColumn tc = getColumnModel().getColumn(FAVORITE_COL);
		// The favorites column stays fixed at 16 px, just wide enough for the small favorite icon.
		tc.setPreferredWidth(16);
		tc.setWidth(16);
		tc.setResizable(false);

		tc.setCellRenderer(new FavoriteCellRenderer(FAVORITE_COL));
		tc.setCellEditor(new FavoriteCellEditor(FAVORITE_COL));

		// Prepare the columns for display
		getTableModel().setColumnEditable(FAVORITE_COL, true);

		// Manage cell editing
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// TableColumn hiding mechanism
		tableColHider = new TableColHider(this);

		// init (common) elements
		init();

		// Create mouse and keyboard listeners
		createListeners();

		// Save command lines for future use
		setCommandLines();
	}

	/**
	 * Initialize Table UI elements
	 */
	protected abstract void init();

	/**
	 * Save command-line
	 */
	protected abstract void setCommandLines();

	/**
	 * Clean-up all listeners and table entries, if any
	 */
	public void cleanUp() {
		// Rows are dropped before listeners are removed; afterwards the table no longer reacts to
		// mouse, keyboard or property changes until listeners are created again.
		getTableModel().clear();
		removeAllItems();
		removeListeners();

		// remove any Property Change Listener
		for (PropertyChangeListener l : this.getPropertyChangeListeners()) {
			this.removePropertyChangeListener(l);
		}
	}

	/**
	 * Methods to do the following :
	 * Define the columns from the table
	 * Prepare the data for display
	 * Set the way the data should be presented
	 **/


	/**
	 * Return the list of default columns selected towards database
	 *
	 * @return the default displayed column names
	 */
	protected abstract List<String> getDefaultDisplayedColNames();

	/**
	 * Return the list of default hidden columns
	 *
	 * @return the default hidden column names
	 */
	protected abstract List<String> getDefaultHiddenColNames();

	/**
	 * Return the list of columns that cannot be hidden
	 *
	 * @return the unhidable column names
	 */
	protected abstract List<String> getUnhidableColNames();

	/**
	 * Display content of the table and returns the number of items found
	 *
	 * @param showOnlyFavorites
	 * @return the number of items found
	 */
	protected abstract int fillTable(boolean showOnlyFavorites);

	/**
	 * Refresh the table's merged cells
	 */
	protected abstract void refreshMergedCells();

	/**
	 * Return initial table title
	 *
	 * @return the initial title
	 */
	public abstract String initialTableTitle();

	/**
	 * Set columns sorter
	 *
	 * @param colsName
	 * @param dtcr
	 * @param t
	 */
	protected abstract void setColsSorter(List<String> colsName, DefaultTableCellRenderer dtcr,
			TableRowSorter<DynamicCellTableModel> t);

	/**
	 * Sort order and precedence of columns when sorting are refreshed
	 */
	public abstract void sortOrderAndPrecedenceForColumns();

	/**
	 * Sort the table in ascending order on the given column
	 *
	 * @param idCol
	 */
	public void sortColumn(int idCol) {
		// Assumes the row sorter is a DefaultRowSorter, as set in the constructor; another sorter
		// type makes this cast fail.
		DefaultRowSorter db = (DefaultRowSorter) getRowSorter();
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();

		sortKeys.add(new RowSorter.SortKey(idCol, SortOrder.ASCENDING));
		db.setSortKeys(sortKeys);
		db.sort();
	}

	/**
	 * The margin argument is ignored; every column is packed with a margin of 10 px on each side.
	 */
	public void packColumns(int margin) {
		for (int c = 0; c < getColumnCount(); c++) {
			packColumn(c, 10);
		}
	}

	@Override
	public void packColumn(int vColIndex, int margin) {
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();
		TableColumn col = colModel.getColumn(vColIndex);
		TableCellRenderer renderer = col.getHeaderRenderer();
		if (renderer == null) {
			renderer = getTableHeader().getDefaultRenderer();
		}
		// The width starts from the header, then widens to the widest rendered cell; for 30 rows
		// this renders every one of them, so the cost grows with row count.
		Component comp = renderer.getTableCellRendererComponent(this,
				col.getHeaderValue(), false, false, 0, 0);
		int width = comp.getPreferredSize().width;

		for (int r = 0; r < getRowCount(); r++) {
			renderer = getCellRenderer(r, vColIndex);
			comp = renderer.getTableCellRendererComponent(this,
					getValueAt(r, vColIndex), false, false, r, vColIndex);

			width = Math.max(width, comp.getPreferredSize().width);
		}
		// The margin is added on both sides, e.g. a 60 px widest cell with margin 10 gives 80 px.
		width += 2 * margin;
		col.setPreferredWidth(width);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int viewRow, int viewColumn) {
		// Out-of-range cells return null instead of letting the superclass throw.
		if (viewRow < 0 || viewRow >= getRowCount()
				|| viewColumn < 0 || viewColumn >= getColumnCount()) {
			return null;
		}
		Component comp = super.prepareRenderer(renderer, viewRow, viewColumn);
		if (comp instanceof JComponent jcomp) {
			// A tooltip is set only when the content is wider than the cell, so a clipped value
			// can still be read.
			if (comp.getPreferredSize().width > getCellRect(viewRow, viewColumn, false).width) {
				Object value = getValueAt(viewRow, viewColumn);
				if (value == null) {
					jcomp.setToolTipText(null);
				}
				if (value instanceof String text) {
					// A double space marks a line break, e.g. "A  B" becomes
					// "<html>A<br>B<br></html>".
					if (!text.contains("  ")) {
						jcomp.setToolTipText(text);
					} else {
						// split lines on double spaces
						String tipHtml = "<html>";
						for (String part : text.split("  ")) {
							tipHtml = tipHtml + part + "<br>";
						}
						tipHtml = tipHtml + "</html>";
						jcomp.setToolTipText(tipHtml);
					}
				}
				// List values, such as board names, are shown one per line.
				if (value instanceof ArrayList) {
					String tipHtml = "<html>";
					for (String boardName : (ArrayList<String>)value) {
						tipHtml = tipHtml + boardName + "<br>";
					}
					tipHtml = tipHtml + "</html>";
					jcomp.setToolTipText(tipHtml);
				}
			} else if (viewColumn == FAVORITE_COL) {
				jcomp.setToolTipText("Mark/Unmark as favorite");
			} else {
				jcomp.setToolTipText(null);
			}
		}
		return comp;
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				// A mouse position right of the last column gives index -1, and getColumn then
				// throws.
				int colIndex = columnModel.getColumnIndexAtX(e.getPoint().x);
				TableColumn column = columnModel.getColumn(colIndex);
				String colTitle = column.getHeaderValue().toString();
				if (colTitle.equals(ResultTable.FAVORITE)) {
					return "Favorite Tag";
				}
				Graphics g = getGraphics();
				int headerWidth = 0;
				if (g != null) {
					FontMetrics fm = g.getFontMetrics();
					headerWidth = fm.stringWidth(colTitle);
				}
				String TOOLTIP_REMOVE_COLUMN = "Click to remove column";
				String TOOLTIP_COLUMN_OPTIONS = "<html>Left-click to toggle sort<br>Right-click to show column options</html>";
				// Unhidable columns never offer the remove tooltip; a header narrower than its
				// title plus 20 px shows the full title instead.
				return isCursorOnCloseIcon(e) && !getUnhidableColNames().contains(colTitle) ?
						TOOLTIP_REMOVE_COLUMN :
						column.getWidth() < headerWidth + 10 + 10 ? colTitle :
						TOOLTIP_COLUMN_OPTIONS;
			}
		};
	}

	protected boolean isCursorOnCloseIcon(MouseEvent e) {
		int colViewIndex = columnModel.getColumnIndexAtX(e.getPoint().x);
		Rectangle rect = tableHeader.getHeaderRect(colViewIndex);
		int horizontalOffset = e.getPoint().x - rect.x;
		// The close icon is the 10 px band from width-11 to width-2, e.g. offsets 89 to 98 in a
		// 100 px header.
		boolean isCursorOnCloseIcon = horizontalOffset > rect.width - 12
				&& horizontalOffset < rect.width - 1;
		int colModelIndex = convertColumnIndexToModel(colViewIndex);
		if (log.isDebugEnabled()) {
			log.debug("colIndex=" + colViewIndex + "(" + colModelIndex + ")"
					+ ", rect.width=" + rect.width
					+ ", horizontalOffset=" + horizontalOffset
					+ ", isCursorOnCloseIcon=" + isCursorOnCloseIcon);
		}
		// Disable sorting in this column in case of close icon over it
		DefaultRowSorter sorter = (DefaultRowSorter) getRowSorter();
		// Sorting on the column is turned off while the cursor is over its close icon, so a click
		// there removes the column without sorting it; moving off turns it back on.
		sorter.setSortable(colModelIndex , !isCursorOnCloseIcon);
		return isCursorOnCloseIcon;
	}

	/**
	 * Return the list of selected criteria columns
	 *
	 * @return the selected criteria column names
	 */
	public abstract List<String> getSelectedCriteriaCols();

	/**
	 * Add a new item to the list
	 *
	 * @param item: Item to be added
	 */
	public abstract void addItem(Object item);

	/**
	 * Remove item from the list - the last row is never removed
	 *
	 * @param index: Index where to remove the item
	 */
	public void removeItem(int index) {
		// The last row is never removed, and a negative or too-large index is ignored without
		// error.
		if (index >= 0 && index < m_tableModel.getRowCount() - 1) {
			m_tableModel.removeRow(index);
		}
	}

	/**
	 * Remove ALL items from the list
	 */
	public void removeAllItems() {
		m_tableModel.removeAll();
	}

	/**
	 * Return the set of visible columns stored in preferences
	 *
	 * @param masterKey prefix of the preferences key
	 * @return the visible column names, empty if none are stored
	 */
	public Set<String> getVisibleColsSetFromPrefs(String masterKey) {
		LinkedHashSet<String> itemsSet = new LinkedHashSet<String>();
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		// The key is masterKey + "." + lower-cased table name + ".cols.visible"; the table must
		// have a name, or getName() throws here.
		String strPrefs =
				prefs.readString(masterKey + "." + getName().toLowerCase() + KEY_COLS_VISIBLE, null);
		if (strPrefs == null) {
			return itemsSet; // empty
		}
		// Empty tokens are skipped and duplicates kept once, in stored order.
		StringTokenizer prefsToken = new StringTokenizer(strPrefs, ";");
		while (prefsToken.hasMoreTokens()) {
			String prefName = prefsToken.nextToken();
			itemsSet.add(prefName);
		}
		return itemsSet;
	}

	/**
	 * Notify listeners that the selected item changed
	 */
	protected void notifySelectItem(Object item) {
		firePropertyChange(RESULT_SELECTION_CHANGED, null, item);
	}

	protected void notifyUnselectItem() {
		firePropertyChange(RESULT_SELECTION_CHANGED, null, null);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Update only the widgets that need to be refreshed
		if (!(evt.getSource() instanceof ApiDb)
				&& !evt.getPropertyName().equals(FAVORITES_UPDATED)
				&& !evt.getPropertyName().equals("CloseSelectorButtonStatus")) {
			return;
		}

		// The selection is read before fillTable because refilling the model can clear or move it.
		int currentIndex = getSelectedRow();
		if (evt.getPropertyName()
				.equals(FAVORITES_UPDATED) || evt.getPropertyName()
						.equals("CloseSelectorButtonStatus") || evt.getPropertyName()
								.equals("DbManagerUpdated")) {
			// Resetting oldHash to 0 makes the subclass's hash comparison see a change, so
			// fillTable rebuilds the rows.
			setOldHash(0);
		}
		int nbItems = fillTable(false);
		if (log.isDebugEnabled()) {
			log.debug("event " + evt.getPropertyName()
					+ " => nbItems=" + nbItems
					+ ", old=" + evt.getOldValue()
					+ ", new=" + evt.getNewValue()
					+ ", h=" + evt.hashCode());
		}
		// When rows remain, a row is still selected and the event is not a "Reset", the selection
		// is kept as is.
		if (nbItems != 0 &&
				getSelectedRow() != -1 &&
				!"Reset".equals(evt.getOldValue())) {
			return;
		}
		if (evt.getPropertyName().equals(FAVORITES_UPDATED) ||
				evt.getPropertyName().equals("DbManagerUpdated")) {
			if (currentIndex != -1) {
				// The row index captured before the refill is reselected; it is a view index, so
				// after a re-sort it may point to a different item.
				selectListIndex(currentIndex);
			}
		} else {
			if ("Reset".equals(evt.getOldValue())) {
				// On "Reset" the new value names the family to switch to; a null new value throws
				// here.
				String bigFamily = evt.getNewValue().toString();
				switch (bigFamily) {
				// Going to STM32: visible STM8-only peripheral columns are hidden and remembered,
				// and the STM32 columns hidden by the last switch to STM8 are shown again. Columns
				// in both lists stay visible.
				case "STM32": {
					// toggle list of visible cols
					if (m_multiScanPanel.stm32PeriphDescriptor != null) {
						log.debug("switch to STM32 peripherals");
						m_multiScanPanel.m_tblColMgr.setDescriptor(
								m_multiScanPanel.stm32PeriphDescriptor);
						// build list of hidden columns for STM8 periphs
						for (String colName : getVisibleColsList()) {
							boolean isStm32Periph = m_multiScanPanel.stm32PeriphNameList
									.contains(colName);
							boolean isStm8Periph = m_multiScanPanel.stm8PeriphNameList
									.contains(colName);
							if (!isStm32Periph && isStm8Periph) {
								// switch on stm32
								tableColHider.hide(colName);
								stm8HiddenPeriphNameList.add(colName);
							}
						}
						for (String periph : stm32HiddenPeriphNameList) {
							tableColHider.show(periph);
						}
						stm32HiddenPeriphNameList.clear();
					}
					break;
				}
				case "STM8": {
					// toggle list of visible cols
					if (m_multiScanPanel.stm8PeriphDescriptor != null) {
						log.debug("switch to STM8 peripherals");
						m_multiScanPanel.m_tblColMgr.setDescriptor(
								m_multiScanPanel.stm8PeriphDescriptor);
						// build list of hidden columns for STM32 periphs
						stm32HiddenPeriphNameList.clear();
						for (String colName : getVisibleColsList()) {
							boolean isStm32Periph = m_multiScanPanel.stm32PeriphNameList
									.contains(colName);
							boolean isStm8Periph = m_multiScanPanel.stm8PeriphNameList
									.contains(colName);
							if (isStm32Periph && !isStm8Periph) {
								// switch on stm8
								tableColHider.hide(colName);
								stm32HiddenPeriphNameList.add(colName);
							}
						}
						for (String periph : stm8HiddenPeriphNameList) {
							tableColHider.show(periph);
						}
						stm8HiddenPeriphNameList.clear();
					}
					break;
				}
				default:
					break;
				}
			}
			// After a reset or an empty result, the selection is dropped and listeners get a
			// RESULT_SELECTION_CHANGED with a null value.
			clearSelection();
			scrollRowToVisible(0);
			notifyUnselectItem();
		}
	}

	/**
	 * Select and load the row pointed by the index
	 * @param index Position of the selected row
	 */
	public abstract void selectListIndex(int index);

	/**
	 * Do some checks to see if double-click is allowed on this index or not
	 *
	 * @param index: selected index
	 * @return boolean: allowed selection or not
	 */
	public abstract boolean allowChoiceOfIndex(int index);

	protected int getOldIndex() {
		return oldIndex;
	}

	protected void setOldIndex(int oldIndex) {
		this.oldIndex = oldIndex;
	}

	protected int getOldHash() {
		return oldHash;
	}

	protected void setOldHash(int oldHash) {
		this.oldHash = oldHash;
	}

	protected void createListeners() {
		// Create the mouse listener
		m_mouseAdapter = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				mouseEventHandler(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mouseEventHandler(e);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				mouseEventHandler(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				mouseEventHandler(e);
			}

			private void mouseEventHandler(MouseEvent e) {
				// Double-click on a row
				if (e.getClickCount() == 2 &&
						e.getModifiersEx() != 0 && // there is a modifier !
						McuFinderGlobals.getMode() != 2) {
					int index = getSelectedRow();
					if (log.isDebugEnabled()) {
						log.debug("double-click timestamp="+e.getWhen());
					}
					// Double clicks closer than MOUSE_EVENT_DELAY (1000 ms) to the last accepted
					// one are dropped, e.g. with the last at when=5000, a click at 5800 is ignored
					// and one at 6000 is accepted. The timestamp is static, so the window is
					// shared by every ResultTable instance.
					if (index == -1 || e.getWhen() < latestMouseEventWhen+MOUSE_EVENT_DELAY) {
						return;
					}
					// The timestamp is stored before the allowChoiceOfIndex check, so a refused
					// double click still starts a new 1000 ms window.
					latestMouseEventWhen = e.getWhen();
					if (!allowChoiceOfIndex(index)) {
						if (log.isDebugEnabled()) {
							log.debug("double-click on item was not allowed: index="+index);
						}
						return;
					}
					setOldIndex(index);
					selectListIndex(index);
					if (log.isDebugEnabled()) {
						log.debug("double-click fires event RESULT_ITEM_SELECTED: index="+index);
					}
					firePropertyChange(RESULT_ITEM_SELECTED, null, index);
				}

				// Click on a row only
				if (e.getClickCount() == 1 ||
						(e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
					int index = getSelectedRow();
					// Skipping an unchanged row keeps repeated mouse moves, drags and key events
					// from reloading the same item.
					if (index != -1 && index != getOldIndex()) {
						setOldIndex(index);
						selectListIndex(index);
					}
				}
			}
		};
		this.addMouseListener(m_mouseAdapter);
		this.addMouseMotionListener(m_mouseAdapter);

		// Create the keyboard listener
		m_keyAdapter = new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent e) {
				keyEventHandler(e);
			}

			@Override
			public void keyPressed(KeyEvent e) {
				keyEventHandler(e);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				keyEventHandler(e);
			}

			// Navigation keys are checked on typed, pressed and released events; typed events
			// carry no key code, and the oldIndex guard keeps the repeats from reloading the row.
			private void keyEventHandler(KeyEvent e) {
				int key = e.getKeyCode();
				// Move selection through the list
				if (key == KeyEvent.VK_KP_UP ||
						key == KeyEvent.VK_KP_DOWN ||
						key == KeyEvent.VK_UP ||
						key == KeyEvent.VK_DOWN ||
						key == KeyEvent.VK_PAGE_UP ||
						key == KeyEvent.VK_PAGE_DOWN ||
						key == KeyEvent.VK_HOME ||
						key == KeyEvent.VK_END) {
					int index = getSelectedRow();
					if (index != -1 && index != getOldIndex()) {
						setOldIndex(index);
						selectListIndex(index);
					}
				}
			}
		};
		this.addKeyListener(m_keyAdapter);
	}

	/**
	 * Removes listeners
	 */
	protected void removeListeners() {
		this.removeMouseListener(m_mouseAdapter);
		this.removeMouseMotionListener(m_mouseAdapter);
		this.removeKeyListener(m_keyAdapter);
	}

	protected abstract void toggleFavoriteItem(int viewRow);

	/**
	 * Renderer class for the 'Favorites' column
	 */
	public class FavoriteCellRenderer extends DefaultTableCellRenderer {

		private final int activeColumn;

		public FavoriteCellRenderer(int column) {
			super();
			this.activeColumn = column;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			// Only the configured model column gets the icon; other columns keep whatever state
			// this shared label last had.
			if (table.convertColumnIndexToModel(column) == activeColumn) {

				setBackground(STGraphicChart.WhiteBG.getColor());
				setBorder(new EmptyBorder(0, 0, 0, 0));

				// Obtain the value of the attributes favorite
				int rowModel = table.convertRowIndexToModel(row);
				Object object = table.getModel().getValueAt(rowModel, FAVORITE_COL);

				if ((object != null) && (object instanceof Boolean)) {
					boolean isFavorite = (Boolean) object;
					if (isFavorite) {
						setIcon(McuFinderGUIConstants.ISFAVORITE_ICON_SMALL);
					} else {
						setIcon(McuFinderGUIConstants.ISNOTFAVORITE_ICON_SMALL);
					}
					setHorizontalAlignment(SwingConstants.CENTER);
				}
			}

			// Return the JLabel which renders the cell.
			return this;
		}
	}

	/**
	 * Editor class for the 'Favorites' column
	 */
	public class FavoriteCellEditor extends AbstractCellEditor implements TableCellEditor {

		private final int activeColumn;
		private final JPanel panel;
		private final JLabel editor;

		public FavoriteCellEditor(int column) {
			super();
			this.activeColumn = column;
			panel = new JPanel(new BorderLayout());
			editor = new JLabel();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			// Check if the cell to be edited is a cell of the 'Favorites' column
			if (table.convertColumnIndexToModel(column) == activeColumn) {
				panel.setBackground(STGraphicChart.WhiteBG.getColor());
				panel.setBorder(new EmptyBorder(0, 0, 0, 0));

				// Get the value of it
				int rowModel = table.convertRowIndexToModel(row);
				Object object = table.getModel().getValueAt(rowModel, FAVORITE_COL);

				if ((object != null) && (object instanceof Boolean)) {
					// get the value of the favorite
					boolean isFavorite = (Boolean) object;
					// Toggle it
					isFavorite = !isFavorite;
					// Change the value of the article
					toggleFavoriteItem(row);
					// The row index is converted again because toggleFavoriteItem may re-sort or
					// refill the model.
					rowModel = table.convertRowIndexToModel(row);
					table.getModel().setValueAt(isFavorite, rowModel, FAVORITE_COL);
					if (isFavorite) {
						editor.setIcon(McuFinderGUIConstants.ISFAVORITE_ICON_SMALL);
					} else {
						editor.setIcon(McuFinderGUIConstants.ISNOTFAVORITE_ICON_SMALL);
					}
					editor.setHorizontalAlignment(SwingConstants.CENTER);
					stopCellEditing();
				}

				// Remove any prior content in the editing panel
				panel.removeAll();
				panel.add(editor);
			}
			return panel;
		}

		@Override
		public Object getCellEditorValue() {
			return getModel().getValueAt(convertRowIndexToModel(getEditingRow()),
					convertColumnIndexToModel(getEditingColumn()));
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}

	}

	/**
	 * Renderer class for default columns
	 */
	public class CellPanelRenderer extends DefaultTableCellRenderer {

		// Number id the column affected
		private final int activeColumn;

		// Panel used for displaying
		private final JPanel cellPanel;

		public CellPanelRenderer(int column) {
			super();
			this.activeColumn = column;
			cellPanel = createCellPanel();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			// Check if the cell to be rendered is a cell of the active column
			if (table.convertColumnIndexToModel(column) == activeColumn) {
				// Set the cell panel
				fillCellPanel(table, cellPanel, isSelected, row, column, table.getBackground());
				return cellPanel;
			}
			// Nothing otherwise
			return null;
		}
	}

	/**
	 * Editor class for default columns
	 */
	public class CellPanelEditor extends DefaultCellEditor {

		// Number id the column affected
		private final int activeColumn;

		// Panel used for displaying
		private final JPanel cellPanel;

		public CellPanelEditor(int column) {
			super(new JCheckBox());
			this.activeColumn = column;
			cellPanel = createCellPanel();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			// Check if the cell to be edited is a cell of the active column
			if (table.convertColumnIndexToModel(column) == activeColumn) {

				// Any row other than the selected one is drawn as selected, so only the selected
				// row shows the unselected look while edited.
				boolean isEditedCellSelected = isSelected || row != getSelectedRow();
				fillCellPanel(table, cellPanel, isEditedCellSelected, row, column, table.getBackground());

				return cellPanel;
			} else
				return null;
		}

		@Override
		public Object getCellEditorValue() {
			return getModel().getValueAt(convertRowIndexToModel(getEditingRow()),
					convertColumnIndexToModel(getEditingColumn()));
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}

	}

	/**
	 * Custom Border class to override the basic JPanel Border
	 */
	public class CellPanelBorder extends LineBorder {

		public CellPanelBorder() {
			// Zero thickness is passed to LineBorder, but paintBorder draws a one-pixel outline
			// anyway.
			super(STGraphicChart.VeryLightGray90percent.getColor(), 0);
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			if (g instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(getLineColor());
				g2d.draw(new Rectangle2D.Double(x, y, width, height));
			}
		}
	}

	/**
	 * Creates a new JPanel for the column representation
	 * (And the listener that used to trigger actions)
	 *
	 * @return the new cell panel
	 */
	protected JPanel createCellPanel() {
		// Create panel used for displaying
		JPanel cellPanel = new JPanel();

		// Set border of it
		cellPanel.setBorder(new CellPanelBorder());
		cellPanel.setVisible(true);

		// Add potential listener
		this.addMouseListener(m_mouseAdapter);

		// Return cell panel
		return cellPanel;
	}

	/**
	 * Specifics to be done on the JPanel
	 *
	 * @param table      : JTAble linked to the panel
	 * @param cellPanel  : panel where the specifics should be done
	 * @param isSelected
	 * @param row        : row of the cell in the table
	 * @param column     : Column of the cell in the table
	 * @param bgColor    : background color
	 */
	protected abstract void fillCellPanel(JTable table, JPanel cellPanel, boolean isSelected, int row, int column,
			Color bgColor);

	public List<String> getVisibleColsList() {
		List<String> visibleColsList = new ArrayList<>();
		TableColumnModelExt colModelExt = (TableColumnModelExt) getColumnModel();
		TableColumnModel colModel = getColumnModel();

		for (int i = 0; i < colModel.getColumnCount(); i++) {
			String colTitle = colModel.getColumn(i).getHeaderValue().toString();
			// A column whose title appears more than once is listed once.
			if (colModelExt.getColumnExt(i).isVisible() && !visibleColsList.contains(colTitle)) {
				visibleColsList.add(colTitle);
			}
		}
		return visibleColsList;
	}

	public void savePreferences(String masterKey, ToolPreferences prefs) {
		// Save columns width
		prefs.saveTableColumnsWidth(masterKey + "." + getName().toLowerCase(), this);
		// Visible columns
		String preferences = "";
		for (String colName : getVisibleColsList()) {
			// Column names are joined with ";", so a name containing ";" is split apart when read
			// back.
			if (!preferences.isEmpty()) {
				preferences = preferences + ";";
			}
			preferences = preferences + colName;
		}
		prefs.writeString(masterKey + "." + getName().toLowerCase() + KEY_COLS_VISIBLE, preferences);
	}

	public void restorePreferences(String masterKey, ToolPreferences prefs) {
		// Restore the table columns size
		if (!arePreferencesRestored) {
			// Pack columns to set preferred width,
			// which will be overridden with saved preferences.
			packAll();
			prefs.restoreTableColumnsWidth(masterKey + "." + getName().toLowerCase(), this);
			arePreferencesRestored = true;
		}
	}

	/**
	 * Throws on a null element when unboxing.
	 */
	public static int[] convertIntegerListToIntArray(List<Integer> list) {
		int[] array = new int[list.size()];
		Iterator<Integer> iterator = list.iterator();

		for (int i = 0; i < array.length; i++) {
			array[i] = iterator.next();
		}

		return array;
	}

	protected final List<String> stm32HiddenPeriphNameList = new ArrayList<>();
	protected final List<String> stm8HiddenPeriphNameList = new ArrayList<>();

	/**
	 * TableColHider provides the capability to temporarily remove a column from a table and later back
	 */
	public class TableColHider {

		private final JTable table;
		private final TableColumnModel tableColModel;
		private final HashMap hiddenColsMap;

		public TableColHider(JTable pTable) {
			table = pTable;
			tableColModel = table.getColumnModel();
			hiddenColsMap = new HashMap();
		}

		public void hide(String pColumnName) {
			int index;
			try {
				// Only the first column with this header value is hidden; a missing name is logged
				// and ignored.
				index = tableColModel.getColumnIndex(pColumnName); // Returns first matching column
			} catch (IllegalArgumentException exception) {
				log.debug(pColumnName+" column doesn't exist: "+exception);
				return; // Doesn't currently exist
			}
			TableColumn column = tableColModel.getColumn(index);
			hiddenColsMap.put(pColumnName, column); // Store named reference to column
			// The original view index is stored under the name with a ":" prefix, in the same map
			// as the column.
			hiddenColsMap.put(":"+pColumnName, index); // Store column's original index
			tableColModel.removeColumn(column);
		}

		public void show(String pColumnName) {
			Object hiddenCol = hiddenColsMap.remove(pColumnName);
			if (hiddenCol == null) {
				return; // Nothing to do
			}
			tableColModel.addColumn((TableColumn) hiddenCol);
			hiddenCol = hiddenColsMap.remove(":"+pColumnName);
			if (hiddenCol == null) {
				return; // Nothing to do
			}
			// The stored index may no longer match if other columns moved meanwhile; e.g. a column
			// hidden at 3 comes back at position 3 of the current order.
			int column = ((Integer) hiddenCol).intValue();
			// Move the re-added column back to its original position
			int lastColumn = tableColModel.getColumnCount() - 1;
			if (column < lastColumn) {
				tableColModel.moveColumn(lastColumn, column);
			}
		}
	}
}
