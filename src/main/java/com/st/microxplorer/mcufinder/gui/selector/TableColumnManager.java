/*
 * Controls which columns of a ResultTable are visible. allColumns holds every TableColumn known,
 * shown or hidden, while the table's column model holds only the shown ones, so hiding removes a
 * column from the model and showing appends it again. Columns can be hidden with a close icon that
 * a wrapping header renderer draws on hidable columns. They can also be changed from a right-click
 * popup that lists fixed actions, then one checkbox per column grouped under descriptor headings.
 * The manager removes itself as column-model listener around its own model edits, so columnAdded
 * and columnMoved only see changes made elsewhere. A row-sorter listener refreshes merged cells
 * after a sort, and a property listener rebuilds everything when the table's model is replaced.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.JScrollPopupMenu;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableColumnManager implements MouseListener, ActionListener, TableColumnModelListener,
PropertyChangeListener {
	static final Logger log = LogManager.getLogger(TableColumnManager.class.getName());

	private final ResultTable table; 
	/**
	 * Titles kept visible when reset runs without a visible set. It is filled once in the
	 * constructor, from the given set or from the table's defaults.
	 */
	private final List<String> displayedColNames = new ArrayList<String>();
	private TableColumnModel tcm;
	/**
	 * Hidden columns exist only in this list, because showColumn searches here, so a column
	 * dropped from it can no longer be shown. Its order is the order of the popup checkboxes.
	 */
	private List<TableColumn> allColumns;
	private boolean horizontalScrollSelected = false;
	/**
	 * Toggle state for the select/unselect-all action. It starts false, so the first use shows all
	 * columns and the second restores the defaults.
	 */
	private boolean ColumnsAreselected = false;
	/**
	 * The column the popup was opened on, used by the remove-current-column action.
	 */
	private TableColumn selectedColumn = null;
	/**
	 * Kept so updatePopup can refresh the checkbox states of the last popup built.
	 */
	private JScrollPopupMenu popup = null;

	protected RowSorterListener m_rowSorterListener = null;

	/**
	 * Mutable per-instance copy of the defaults. addPopupMenuItem and removePopupMenuItem change
	 * which fixed actions showPopup adds. The static list is already built by the static
	 * initializer before any instance field runs.
	 */
	private final List<String> popupMenuItems = new ArrayList<String>(DEFAULT_POPUP_MENU_ITEMS);

	/**
	 * actionPerformed dispatches on menu item text, so these labels also serve as the command
	 * keys.
	 */
	public static final String PACKALLCOLS = "Pack All Columns";
	public static final String HORIZONTALSCROLL = "Horizontal Scroll";
	public static final String REMOVECURRCOL = "Remove Current Column";
	public static final String ADDCRITERIACOLS = "Add Columns for Selected Criterias";
	public static final String RESETDEFAULTCOLS = "Reset to Default Columns";
	public static final String SELECTUNSELECTCOLS = "Select or Unselect all Columns";
	private final static List<String> DEFAULT_POPUP_MENU_ITEMS;
	static {
		List<String> list = new ArrayList<String>(Arrays.asList(new String[] { PACKALLCOLS, HORIZONTALSCROLL,
				REMOVECURRCOL, ADDCRITERIACOLS, RESETDEFAULTCOLS, SELECTUNSELECTCOLS }));
		DEFAULT_POPUP_MENU_ITEMS = Collections.unmodifiableList(list);
	}

	public TableColumnManager(ResultTable table) {
		this(table, true);
	}

	public TableColumnManager(ResultTable table, boolean menuPopup) {
		this(table, menuPopup, new LinkedHashSet<String>());
	}

	/**
	 * The header renderer and header listener read tcm, which is first assigned by the reset call
	 * at the end. They only run on later paint and mouse events, after reset has set it.
	 */
	public TableColumnManager(ResultTable table, boolean menuPopup, Set<String> visibleColsSet) {
		this.table = table;

		// With a visible set, the displayed names follow model column order rather than set order,
		// and unhidable names are appended. Example: model A,B,C, set {C,A}, unhidable [B] gives
		// [A,C,B].
		if ((visibleColsSet != null) && (!visibleColsSet.isEmpty())) {
			for (int i = 0; i < table.getModel().getColumnCount(); i++) {
				String colName = table.getModel().getColumnName(i);
				if (visibleColsSet.contains(colName)) {
					displayedColNames.add(colName);
				}
			}

			for (String itr : table.getUnhidableColNames()) {
				if (!displayedColNames.contains(itr)) {
					displayedColNames.add(itr);
				}
			}

		} else {
			displayedColNames.addAll(table.getDefaultDisplayedColNames());
		}

		JTableHeader tableHeader = table.getTableHeader();
		// The original renderer is captured before it is replaced, so the wrapper delegates to it
		// instead of to itself.
		final TableCellRenderer tableHeaderDefaultRenderer = tableHeader.getDefaultRenderer();
		tableHeader.setDefaultRenderer(new TableCellRenderer() {

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component comp = tableHeaderDefaultRenderer.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);

				if (comp instanceof JComponent) {
					((JComponent) comp).setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, STGraphicChart.getWhiteBackgroundColor()));
				}

				// The matte borders are split so the header text has no right edge and the icon
				// label has no left edge, making the pair read as one bordered cell. Unhidable
				// columns get no icon.
				JPanel panel = new JPanel(new BorderLayout());
				panel.setBackground(comp.getBackground());

				// column is a view index, which is why the lookup goes through tcm. The cast
				// assumes the header belongs to a ResultTable.
				String colTitle = tcm.getColumn(column).getHeaderValue().toString();
				if (!((ResultTable) table).getUnhidableColNames().contains(colTitle)) {
					JLabel label = new JLabel(IconsList.Close.getIcon(STGuiConst.resizeInt(10.0)));
					label.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, STGraphicChart.getWhiteBackgroundColor()));
					panel.add(label, BorderLayout.EAST);
				}
				panel.add(comp, BorderLayout.CENTER);
				return panel;
			}
		});

		tableHeader.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			// Shared by the listener methods below. Entering and clicking set it, a click on an
			// unhidable column clears it to -1, and mouseExited uses it to re-enable sorting on
			// that model column.
			int colModelIndex = -1;

			public void mouseClicked(MouseEvent e) {
				// Only left clicks are handled here; the popup is driven by this manager's own
				// header listener.
				if (e.getButton() != MouseEvent.BUTTON1) {
					return;
				}

				int colViewIndex = tableHeader.columnAtPoint(e.getPoint());
				colModelIndex = table.convertColumnIndexToModel(colViewIndex);
				TableColumn column = tcm.getColumn(colViewIndex);
				String colTitle = column.getHeaderValue().toString();

				if (log.isDebugEnabled()) {
					log.debug("click on column " + colTitle + " @ index " + colViewIndex + "(" + colModelIndex + ")");
				}

				// Unhidable columns have no close icon, so the click is ignored and the index is
				// cleared so mouseExited leaves sortability alone.
				if (table.getUnhidableColNames().contains(colTitle)) {
					colModelIndex = -1;
					return;
				}

				// remove cols if clicked on icon
				if (table.isCursorOnCloseIcon(e)) {
					if (log.isDebugEnabled()) {
						log.debug("remove column " + colTitle + " @ index " + colViewIndex + "(" + colModelIndex + ")");
					}
					hideColumn(column);
				}
			}

			public void mouseEntered(MouseEvent e) {
				int colViewIndex = tableHeader.columnAtPoint(e.getPoint());
				colModelIndex = table.convertColumnIndexToModel(colViewIndex);

				boolean isSortable = !table.isCursorOnCloseIcon(e);

				if (log.isDebugEnabled()) {
					log.debug("colModelIndex=" + colModelIndex + ", isSortable=" + isSortable);
				}
			}

			public void mouseExited(MouseEvent e) {
				// restore activated sort on columns
				if (colModelIndex != -1) {
					if (log.isDebugEnabled()) {
						log.debug("colModelIndex=" + colModelIndex + ", isSortable=true");
					}

					// The cast assumes the table's row sorter is a DefaultRowSorter. setSortable
					// takes a model index, which is why the index was converted on entry.
					DefaultRowSorter s = (DefaultRowSorter) table.getRowSorter();
					s.setSortable(colModelIndex, true);
				}
			}
		});

		m_rowSorterListener = new RowSorterListener() {
			// reload table data and restore selection
			// update size of merged cells
			private boolean sort_in_progress = false;

			public void sorterChanged(RowSorterEvent e) {
				switch (e.getType()) {
				case SORT_ORDER_CHANGED:
					if (log.isDebugEnabled()) {
						log.debug("column sort order changed");
						if (log.isDebugEnabled()) {
							TableColumn sortedColumn = table.getSortedColumn();
							log.debug("sortedColumn=" + (sortedColumn == null ? null : sortedColumn.getHeaderValue()));
						}
					}
					// If a cell is being edited when the order changes, the table is refilled, the
					// previously selected row is reselected when there was one, and the editor is
					// dropped.
					if (table.isEditing()) {
						int oldSelectedRow = table.getOldIndex();
						table.fillTable(true);
						if (oldSelectedRow != -1) {
							table.selectListIndex(oldSelectedRow);
						}
						table.setCellEditor(null);
					}
					sort_in_progress = true;
					break;
				case SORTED:
					if (sort_in_progress) {
						sort_in_progress = false;
						table.refreshMergedCells();
					}
					break;
				}
			}
		};

		table.getRowSorter().addRowSorterListener(m_rowSorterListener);

		setMenuPopup(menuPopup);

		table.addPropertyChangeListener(this);

		// Must run last: it assigns tcm and allColumns, which the listeners and popup code above
		// depend on.
		reset(visibleColsSet);
	}

	/**
	 * Rebuilds the list of all columns from the table's column model and shows either the given
	 * columns (plus the unhidable ones) or, if none are given, the default displayed columns.
	 */
	public void reset(Set<String> visibleColsSet) {
		// Re-read on every reset, because the table may hold a new column model after its model
		// changed.
		tcm = table.getColumnModel();

		// Detached during the rebuild so the removals and additions below do not reach
		// columnAdded. It is re-attached at the end.
		tcm.removeColumnModelListener(this);

		final int count = tcm.getColumnCount();
		allColumns = new ArrayList<TableColumn>(count);

		// allColumns is ordered by the set first, then the remaining columns in model order. The
		// model is then emptied and refilled with the set's titles in set order, plus any missing
		// unhidable column. Example: model A,B,C,D, set [C,A], unhidable [D] gives allColumns
		// C,A,B,D and view C,A,D.
		if ((visibleColsSet != null) && (!visibleColsSet.isEmpty())) {
			for (String itr : visibleColsSet) {
				for (int i = 0; i < count; i++) {
					String colTitle = tcm.getColumn(i).getHeaderValue().toString();
					if (colTitle.equals(itr)) {
						allColumns.add(tcm.getColumn(i));
						break;
					}
				}
			}

			for (int i = 0; i < count; i++) {
				TableColumn column = tcm.getColumn(i);
				if (!allColumns.contains(column)) {
					allColumns.add(column);
				}
			}

			while (tcm.getColumnCount() > 0) {
				tcm.removeColumn(tcm.getColumn(0));
			}

			for (String itr : visibleColsSet) {
				for (TableColumn column : allColumns) {
					String colTitle = column.getHeaderValue().toString();
					if (colTitle.equals(itr)) {
						tcm.addColumn(column);
						break;
					}
				}
			}

			for (String colName : table.getUnhidableColNames()) {
				try {
					// getColumnIndex throws IllegalArgumentException when no shown column has this
					// identifier, which for TableColumn defaults to the header value. The catch is
					// the "not shown" branch.
					tcm.getColumnIndex(colName);
				} catch (IllegalArgumentException e) {
					for (TableColumn column : allColumns) {
						String colTitle = column.getHeaderValue().toString();
						if (colTitle.equals(colName)) {
							tcm.addColumn(column);
							break;
						}
					}

				}
			}		
		} else			{
			// Without a set, every column is kept in allColumns and those not in displayedColNames
			// are removed from view. hideColumn still refuses to remove the last visible column.
			for (int i = 0; i < count; i++) {
				allColumns.add(tcm.getColumn(i));
			}

			for (TableColumn column : allColumns) {
				String colTitle = column.getHeaderValue().toString();
				if (!displayedColNames.contains(colTitle)) {
					hideColumn(colTitle);
				}
			}
		}
		tcm.addColumnModelListener(this);
	}
	
	/**
	 * Groups that supply headings in the popup. setDescriptors stores the caller's list itself, so
	 * setDescriptor and addDescriptor later modify that same list.
	 */
	private List<TableColumnDescriptor> descriptorList = new ArrayList<TableColumnDescriptor>();

	public void setDescriptors(List<TableColumnDescriptor> descriptorList) {
		this.descriptorList = descriptorList;
	}

	public void setDescriptor(TableColumnDescriptor descriptor) {
		this.descriptorList.clear();
		this.descriptorList.add(descriptor);
	}

	public void addDescriptor(TableColumnDescriptor descriptor) {
		this.descriptorList.add(descriptor);
	}

	/**
	 * Unmarks every title so showPopup can detect the first title of each group while building the
	 * menu.
	 */
	public void resetDescriptors() {
		for (TableColumnDescriptor itr : descriptorList) {
			itr.reset();
		}
	}

	public void setMenuPopup(boolean menuPopup) {
		// Removing first keeps repeated calls with true from registering the listener twice.
		table.getTableHeader().removeMouseListener(this);
		if (menuPopup) {
			table.getTableHeader().addMouseListener(this);
		}
	}

	public void addPopupMenuItem(String itemName) {
		popupMenuItems.add(itemName);
	}

	public void removePopupMenuItem(String itemName) {
		popupMenuItems.remove(itemName);
	}

	public void hideColumn(int modelColumn) {
		// A hidden model column converts to view index -1, and then nothing is done.
		int viewColumn = table.convertColumnIndexToView(modelColumn);
		if (viewColumn != -1) {
			TableColumn column = tcm.getColumn(viewColumn);
			hideColumn(column);
		}
	}

	/**
	 * Matches the header value with equals and hides only the first match; null is ignored.
	 */
	public void hideColumn(Object columnName) {
		if (columnName == null) {
			return;
		}

		for (int i = 0; i < tcm.getColumnCount(); i++) {
			TableColumn column = tcm.getColumn(i);
			if (columnName.equals(column.getHeaderValue())) {
				hideColumn(column);
				break;
			}
		}
	}

	public void hideColumn(TableColumn column) {
		// Refuses to remove the last visible column, so the table never ends up with zero columns;
		// the popup disables that checkbox for the same reason.
		if (tcm.getColumnCount() == 1)
		 {
			return;
		}

		tcm.removeColumnModelListener(this);
		tcm.removeColumn(column);
		tcm.addColumnModelListener(this);
	}

	/**
	 * The column is appended at the right end of the view, not at its former position.
	 */
	public void showColumn(int modelColumn) {
		for (TableColumn column : allColumns) {
			if (column.getModelIndex() == modelColumn) {
				showColumn(column);
				break;
			}
		}
	}

	public void showColumn(Object columnName) {
		for (TableColumn column : allColumns) {
			if (column.getHeaderValue().equals(columnName)) {
				showColumn(column);
				break;
			}
		}
	}

	private void showColumn(TableColumn column) {
		tcm.removeColumnModelListener(this);
		tcm.addColumn(column);
		tcm.addColumnModelListener(this);
	}

	public void mousePressed(MouseEvent e) {
		checkForPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		checkForPopup(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	private void checkForPopup(MouseEvent e) {
		// Checked on both press and release because platforms differ in which of the two events is
		// the popup trigger.
		if (e.isPopupTrigger()) {
			JTableHeader header = (JTableHeader) e.getComponent();
			int colIndex = header.columnAtPoint(e.getPoint());

			showPopup(colIndex);
		}
	}

	/**
	 * Builds a new menu on every call: the fixed actions that popupMenuItems allows, a separator,
	 * then a checkbox per column of allColumns in order, skipping "*" and "Match".
	 */
	private void showPopup(int index) {
		selectedColumn = tcm.getColumn(index);
		Object headerValue = selectedColumn.getHeaderValue();

		int columnCount = tcm.getColumnCount();

		popup = new JScrollPopupMenu();
		popup.setMaximumVisibleRows(16);

		if (popupMenuItems.contains(PACKALLCOLS)) {
			JMenuItem simpleItem = new JMenuItem(PACKALLCOLS);
			simpleItem.addActionListener(this);
			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(HORIZONTALSCROLL)) {
			JMenuItem simpleItem = new JMenuItem(HORIZONTALSCROLL);
			simpleItem.addActionListener(this);
			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(REMOVECURRCOL)) {
			JMenuItem simpleItem = new JMenuItem(REMOVECURRCOL);
			simpleItem.addActionListener(this);
			// Unhidable columns cannot be removed, so the action is shown disabled.
			if (table.getUnhidableColNames().contains(headerValue.toString())) {
				simpleItem.setEnabled(false);
			}
			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(ADDCRITERIACOLS)) {
			JMenuItem simpleItem = new JMenuItem(ADDCRITERIACOLS);
			simpleItem.addActionListener(this);

			// Enabled only if at least one selected criteria column is not currently shown, using
			// the same getColumnIndex exception test.
			List<String> selectedCriteriaCols = table.getSelectedCriteriaCols();
			boolean enabledItem = false;

			if (selectedCriteriaCols != null) {
				for (String colTitle : selectedCriteriaCols) {
					try {
						tcm.getColumnIndex(colTitle);
					} catch (IllegalArgumentException e) {
						enabledItem = true;
					}
				}
			}

			simpleItem.setEnabled(enabledItem);

			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(RESETDEFAULTCOLS)) {
			JMenuItem simpleItem = new JMenuItem(RESETDEFAULTCOLS);
			simpleItem.addActionListener(this);
			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(SELECTUNSELECTCOLS)) {
			JMenuItem simpleItem = new JMenuItem(SELECTUNSELECTCOLS);
			simpleItem.addActionListener(this);
			popup.add(simpleItem);
		}

		popup.addSeparator();

		// Each title goes to the first descriptor that is not fully marked and contains it. If
		// that descriptor is still all unmarked, this is the group's first title, and a separator
		// plus a disabled heading come before it. Example: group {UART,SPI} puts the heading
		// before UART only, and after SPI the group is all marked and skipped.
		resetDescriptors();
		for (TableColumn column : allColumns) {
			String colTitle = column.getHeaderValue().toString();
			if ((colTitle.equals("*")) || (colTitle.equals("Match"))) {
				continue;
			}

			for (TableColumnDescriptor descriptor : descriptorList) {
				if (!descriptor.isAllMarked()) {
					if (descriptor.contains(colTitle)) {
						if (descriptor.isAllUnmarked()) {
							popup.addSeparator();

							JMenuItem simpleItem = new JMenuItem(descriptor.getName());
							simpleItem.setEnabled(false);
							popup.add(simpleItem);
						}

						descriptor.mark(colTitle);
						break;
					}
				}
			}

			JCheckBoxMenuItem item = new JCheckBoxMenuItem(colTitle);
			item.addActionListener(this);

			try {
				tcm.getColumnIndex(colTitle);
				item.setSelected(true);

				// Disabled for the last visible column or an unhidable one, matching what
				// hideColumn allows.
				if ((columnCount == 1) || (table.getUnhidableColNames().contains(colTitle))) {
					item.setEnabled(false);
				}
			} catch (IllegalArgumentException e) {
				item.setSelected(false);
			}

			boolean foundDesc = false;
			for (TableColumnDescriptor descriptor : descriptorList) {
				if (descriptor.contains(colTitle)) {
					foundDesc = true;
					break;
				}
			}

			// Only columns in a descriptor or in the table's default displayed or hidden lists get
			// a checkbox; any other column stays out of the menu.
			if (foundDesc || table.getDefaultDisplayedColNames().contains(colTitle)
					|| table.getDefaultHiddenColNames().contains(colTitle)) {
				popup.add(item);

				// Highlights the checkbox of the column the popup was opened on.
				if (colTitle.equals(headerValue)) {
					popup.setSelected(item);
				}
			}
		}

		JTableHeader header = table.getTableHeader();

		Rectangle r = header.getHeaderRect(index);
		// Opens the popup just below the clicked header cell.
		popup.show(header, r.x, r.y + r.height);
	}

	private void updatePopup() {
		// Refreshes only the checkbox states of the existing popup, using the same shown test and
		// disabling rules as showPopup.
		int columnCount = tcm.getColumnCount();

		for (Component comp : popup.getComponents()) {
			if (!(comp instanceof JCheckBoxMenuItem)) {
				continue;
			}

			JCheckBoxMenuItem item = (JCheckBoxMenuItem) comp;
			String colTitle = item.getText();

			try {
				tcm.getColumnIndex(colTitle);
				item.setSelected(true);

				if ((columnCount == 1) || (table.getUnhidableColNames().contains(colTitle))) {
					item.setEnabled(false);
				}
			} catch (IllegalArgumentException e) {
				item.setSelected(false);
			}
		}
	}

	// implements actions when item selected
	public void actionPerformed(ActionEvent event) {
		// Dispatches on the item's text; anything not matching a fixed action is treated as a
		// column checkbox.
		JMenuItem item = (JMenuItem) event.getSource();

		if (item.getText().equals(PACKALLCOLS)) {
			table.packColumns(2);
		} else if (item.getText().equals(HORIZONTALSCROLL)) {
			// Each use flips the stored flag and passes it to the table.
			horizontalScrollSelected = !horizontalScrollSelected;

			table.setHorizontalScrollEnabled(horizontalScrollSelected);
		} else if (item.getText().equals(REMOVECURRCOL)) {
			hideColumn(selectedColumn);
			// Hides the column the popup was opened on, then re-syncs the popup's checkboxes.
			updatePopup();
		} else if (item.getText().equals(ADDCRITERIACOLS)) {
			List<String> selectedCriteriaCols = table.getSelectedCriteriaCols();

			if (selectedCriteriaCols != null) {
				for (String colTitle : selectedCriteriaCols) {
					try {
						tcm.getColumnIndex(colTitle);
					} catch (IllegalArgumentException e) {
						showColumn(colTitle);
					}
				}
			}
		} else if (item.getText().equals(RESETDEFAULTCOLS)) {
 			log.debug("reset columns to default");
			// Collects the default-displayed columns except "Match" in allColumns order, empties
			// the model and refills it with them, then turns horizontal scrolling off. The
			// listener stays detached throughout.
			tcm.removeColumnModelListener(this);

			List<TableColumn> defaultColumns = new ArrayList<TableColumn>();

			for (TableColumn column : allColumns) {
				String colTitle = column.getHeaderValue().toString();
				boolean isDefault = table.getDefaultDisplayedColNames().contains(colTitle);

				if (isDefault && !colTitle.equals("Match")) {
					defaultColumns.add(column);
				}
			}

			while (tcm.getColumnCount() > 0) {
				tcm.removeColumn(tcm.getColumn(0));
			}

			for (TableColumn column : defaultColumns) {
				tcm.addColumn(column);
			}

			tcm.addColumnModelListener(this);

			table.setHorizontalScrollEnabled(false);

			updatePopup();
		}
		else if (item.getText().equals(SELECTUNSELECTCOLS)) {
			
			// Flips the state first, so it now names the action being taken: true shows all
			// columns, false restores the defaults the same way as the reset action.
			ColumnsAreselected =  !ColumnsAreselected;
			
			if (!ColumnsAreselected) 
			{
				log.debug("Deselect all columns");
				tcm.removeColumnModelListener(this);

				List<TableColumn> defaultColumns = new ArrayList<TableColumn>();

				for (TableColumn column : allColumns) {
					String colTitle = column.getHeaderValue().toString();
					boolean isDefault = table.getDefaultDisplayedColNames().contains(colTitle);

					if (isDefault && !colTitle.equals("Match")) {
						defaultColumns.add(column);
					}
				}
				
				while (tcm.getColumnCount() > 0) {
					tcm.removeColumn(tcm.getColumn(0));
				}

				for (TableColumn column : defaultColumns) {
					tcm.addColumn(column);
				}

				tcm.addColumnModelListener(this);

				table.setHorizontalScrollEnabled(false);
			}
			else
			{
				log.debug("Select all columns");
				tcm.removeColumnModelListener(this);

				while (tcm.getColumnCount() > 0) {
					tcm.removeColumn(tcm.getColumn(0));
				}

				// Every column except "Match" is re-added in allColumns order, and horizontal
				// scrolling is turned on.
				for (TableColumn column : allColumns) {
					String colTitle = column.getHeaderValue().toString();
					if (!colTitle.equals("Match")) {
						tcm.addColumn(column);
					}
				}
	
				tcm.addColumnModelListener(this);
				
				table.setHorizontalScrollEnabled(true);
			}
			
			updatePopup();
			
		}else {
			// By the time the action fires, the checkbox already holds its new state, so selected
			// means show.
			if (item.isSelected()) {
				showColumn(item.getText());
			} else {
				hideColumn(item.getText());
			}
		}
	}

	/**
	 * Only model additions made by other code reach here, because the manager detaches itself for
	 * its own edits. New columns are appended to allColumns.
	 */
	public void columnAdded(TableColumnModelEvent e) {
		TableColumn column = tcm.getColumn(e.getToIndex());
		if (!allColumns.contains(column)) {
			allColumns.add(column);
		}
	}

	public void columnRemoved(TableColumnModelEvent e) {
	}

	public void columnMoved(TableColumnModelEvent e) {
		// A column model can report a move with equal indices, for example while a column is being
		// dragged; there is nothing to reorder then.
		if (e.getFromIndex() == e.getToIndex()) {
			return;
		}

		// Move column in column arrays
		int index = e.getToIndex();
		// Keeps allColumns consistent with the view by reinserting the moved column right after
		// its new left neighbour, or at the front. Example: allColumns A,B,H,C with H hidden, view
		// A,B,C, and C dragged to index 1: C is removed, A is at 0, so the result is A,C,B,H.
		TableColumn column = tcm.getColumn(index);
		allColumns.remove(column);

		if (index == 0) {
			allColumns.add(0, column);
		} else {
			index -= 1;
			TableColumn visibleColumn = tcm.getColumn(index);
			int insertionColumn = allColumns.indexOf(visibleColumn);
			allColumns.add(insertionColumn + 1, column);
		}
	}

	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	public void propertyChange(PropertyChangeEvent e) {
		// When the table rebuilds its columns from a new model, reset(null) rebuilds allColumns
		// and hides every column not in displayedColNames.
		if (("model".equals(e.getPropertyName()))) {
			if (table.getAutoCreateColumnsFromModel()) {
				reset(null);
			}
		}
	}

	public void columnMarginChanged(ChangeEvent e) {
	}
}
