/*
 * Shows a Swing table of peripherals where each row holds an availability icon, a name, a user
 * input and a maximum count. A peripheral whose maximum is 1 gets a checkbox input; any other gets
 * a numeric text input checked against its maximum. Rows are built from the full peripheral list,
 * and the Max column is refreshed from the subclass's list of available peripherals. A user edit
 * goes through the model's validation, then a model listener writes the requested count into the
 * matching PeriphInfo and, under a FilterPanel parent, asks the subclass to re-filter and
 * refreshes the maxima. Events from ApiDb rebuild or clear the rows and can restore a saved
 * search.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class PeriphSelectorTable extends JTable implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(PeriphSelectorTable.class.getName());

	/**
	 * Model column indices; they must match the order of COLUMN_NAMES and the slots filled by
	 * PeripheralTableModel.addRow.
	 */
	private static final int ICON_COL = 0, PERIPH_COL = 1, INPUT_COL = 2, MAX_COL = 3;
	/**
	 * When true, init gives the Max column zero width, so it stays in the model but is not
	 * visible.
	 */
	private boolean m_isMaxColHidden = false;

	// Column names
	private static final String[] COLUMN_NAMES = { "", "Peripherals", "Nb", "Max" };

	// Popup menu labels and error messages
	private static final String MenuItem_ResetSelectionCte = "Reset selection",
			MenuItem_ResetAllCte = "Reset all";
	/**
	 * The second message is completed with the row's maximum in setValueAtNoEvent, e.g. "Value
	 * must be between 0 and 3".
	 */
	private static final String ErrorMessage_ValidNumRequiredCte = "Please enter a valid numeric value",
			ErrorMessage_ValidNumMustBetweenCte = "Value must be between 0 and ";
	private static final String ERROR_MSG = "Error";

	/**
	 * Only checked for being a FilterPanel; that gates whether input edits re-apply the filter.
	 */
	protected Object m_parent = null;

	private Frame m_mainFrame = null;
	/**
	 * Icon shown in validation error dialogs, read from the main frame in the constructor.
	 */
	private Image m_dlgIcon = null;
	// JTable main elements
	private PeripheralTableModel m_model = null;
	/**
	 * Set by addPeripherals; the model listener looks up the PeriphInfo to update here by exact
	 * name.
	 */
	private List<PeriphInfo> m_allPeriphs = null;
	/**
	 * Last list given to updateMaxOccur; while null, isPeripheralAvailable returns false for every
	 * peripheral.
	 */
	private List<PeriphInfo> m_availablePeriphs = null;
	public List<PeriphInfo> getAllPeriphInfo() { return m_allPeriphs; }

	public abstract List<PeriphInfo> getListOfAvailablePeripherals();
	
	/**
	 * One instance of each renderer serves every cell, so per-cell settings such as alignment are
	 * set again on each call.
	 */
	private final DefaultTableCellRenderer iconCellRenderer; // Icon renderer
	private final DefaultTableCellRenderer disabledBooleanCellRenderer; // Disabled boolean renderer
	private final DefaultTableCellRenderer disabledStringCellRenderer; // Disabled string renderer
	private final DefaultTableCellRenderer filteredCellRenderer; // Peripheral name renderer
	
	/**
	 * mainFrame must be non-null, since its icon is read at once; setCommandLines runs during this
	 * constructor, before any subclass field initialisers.
	 */
	public PeriphSelectorTable(Object parent, Frame mainFrame, boolean isMaxColHidden) {
		m_parent = parent;
		m_mainFrame = mainFrame;
		m_dlgIcon = m_mainFrame.getIconImage();
		
		m_isMaxColHidden = isMaxColHidden;

		iconCellRenderer = new IconRenderer();
		disabledBooleanCellRenderer = new DisabledBooleanCellRenderer();
		disabledStringCellRenderer = new DisabledStringCellRenderer();
		filteredCellRenderer = new FilteredCellRenderer();

		init();
		setCommandLines();
	}
	
	private void init() {
		// Set all Table properties
		setRowHeight(STGuiConst.resizeInt(20));
		// Single selection lets the "Reset selection" action work on the one row given by
		// getSelectedRow.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JMenuItem resetSelectionMenu = new JMenuItem(MenuItem_ResetSelectionCte);
		resetSelectionMenu.addActionListener(m_ResetSelectionAction);

		JMenuItem resetAllMenu = new JMenuItem(MenuItem_ResetAllCte);
		resetAllMenu.addActionListener(m_AllResetSelectionAction);

		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(resetSelectionMenu);
		popupMenu.add(resetAllMenu);
		setComponentPopupMenu(popupMenu);

		// Set up the model
		m_model = new PeripheralTableModel(COLUMN_NAMES);

		// Initialize the Table data model
		setModel(m_model);

		// Specific column preferences
		int ICON_WIDTH = STGuiConst.resizeInt(16);
		// Equal min, max and preferred widths fix the column at one width; the same pattern
		// follows for the input and Max columns.
		getColumnModel().getColumn(ICON_COL).setMaxWidth(ICON_WIDTH);
		getColumnModel().getColumn(ICON_COL).setMinWidth(ICON_WIDTH);
		getColumnModel().getColumn(ICON_COL).setPreferredWidth(ICON_WIDTH);
		getColumnModel().getColumn(ICON_COL).setCellRenderer(iconCellRenderer);

		int INPUT_WIDTH = STGuiConst.resizeInt(30);
		getColumnModel().getColumn(INPUT_COL).setMaxWidth(INPUT_WIDTH);
		getColumnModel().getColumn(INPUT_COL).setMinWidth(INPUT_WIDTH);
		getColumnModel().getColumn(INPUT_COL).setPreferredWidth(INPUT_WIDTH);

		// A zero width hides the Max column while keeping its values for validation.
		int DEFAULT_WIDTH = (m_isMaxColHidden ? 0 : STGuiConst.resizeInt(35));
		getColumnModel().getColumn(MAX_COL).setMaxWidth(DEFAULT_WIDTH);
		getColumnModel().getColumn(MAX_COL).setMinWidth(DEFAULT_WIDTH);
		getColumnModel().getColumn(MAX_COL).setPreferredWidth(DEFAULT_WIDTH);

		((DefaultCellEditor) getDefaultEditor(getColumnClass(INPUT_COL))).setClickCountToStart(1);
	}
	
	/**
	 * Called from the constructor after init, so the model and columns already exist.
	 */
	protected abstract void setCommandLines();

	// Refreshes the max occurrences from the available peripherals and repaints the table
	private void update() {
		// updateMaxOccur writes without model events, so the explicit repaint is what shows the
		// new maxima.
		updateMaxOccur(getListOfAvailablePeripherals());

		repaint();
	}

	public abstract void setPeriphsFilter(String periphName, int requestedOccur);
	public abstract void resetPeriphsFilter();

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// Renderer components are reused across cells, so the tooltip is cleared when the text
		// fits; otherwise an earlier cell's tooltip would stay.
		Component comp = super.prepareRenderer(renderer, row, column);
		Object obj = getValueAt(row, column);

		// Code to get Tooltip (if it is bigger than cell width)
		if ((comp instanceof JComponent) && (obj instanceof String)) {
			JComponent jcomp = (JComponent) comp;
			if (comp.getPreferredSize().width > getCellRect(row, column, false).width) {
				jcomp.setToolTipText((String) getValueAt(row, column));
			} else {
				jcomp.setToolTipText(null);
			}
		}

		return comp;
	}

	/**
	 * To change renderer for each cell type and modify its appearance depending on the enabled state of the table
	 * and on the availability of the peripheral.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer renderer;
		// Chooses a renderer by the type of the cell value: ImageIcon for the icon column, Boolean
		// for checkbox inputs, and String or Integer for names, text inputs and maxima.
		Object obj = getValueAt(row, column);

		// Notes:
		// - 'obj instanceof ImageIcon' is only for Icon column (no differentiation is required)
		// - 'obj instanceof Boolean' is only for Filter column (no differentiation is required)
		// - 'default' rendering will be used in all other cases (numeric and string renderers must be handled)

		if (obj != null) {
			// super returns the column renderer set in init, i.e. iconCellRenderer.
			if (obj instanceof ImageIcon) {
				renderer = super.getCellRenderer(row, column);// Icon renderer
			}
			else if (obj instanceof Boolean) {
				// Disabled boolean renderer (e.g. when disabled peripherals are involved)
				if (column == INPUT_COL) {
					// A checkbox of an unavailable peripheral, or of a disabled table, is drawn as
					// a blank panel instead of a box.
					String periphName = (String) getModel().getValueAt(row, PERIPH_COL);
					if (!isEnabled() || !isPeripheralAvailable(periphName)) {
						renderer = disabledBooleanCellRenderer;
					}
					else {
						renderer = getDefaultRenderer(obj.getClass());// Filter renderer
					}
				}
				else {
					renderer = getDefaultRenderer(obj.getClass());// Filter renderer
				}
			}
			else {
				// Covers the name, text inputs, Integer maxima and the empty "" max of checkbox
				// rows; all are grayed when the peripheral is unavailable.
				String periphName = (String) getModel().getValueAt(row, PERIPH_COL);
				if (!isEnabled() || !isPeripheralAvailable(periphName)) {
					renderer = disabledStringCellRenderer;
				}
				else {
					// Peripheral name renderer (bold when selected)
					if (column == PERIPH_COL) {
						renderer = filteredCellRenderer;
					}
					else {
						// An Integer max uses JTable's default number renderer and a "" max the
						// String renderer; both are DefaultTableCellRenderer instances, which the
						// alignment cast below relies on.
						renderer = (DefaultTableCellRenderer) getDefaultRenderer(obj.getClass());// Default
																									// Renderer
																									// is selected
																									// by String
																									// class
					}
				}
				// Finally set text alignment
				if (column == PERIPH_COL) {
					((DefaultTableCellRenderer) renderer).setHorizontalAlignment(SwingConstants.LEFT);
				}
				else {
					((DefaultTableCellRenderer) renderer).setHorizontalAlignment(SwingConstants.CENTER);
				}
			}
		}
		else {
			renderer = super.getCellRenderer(row, column);// Default renderer. This line will never be reached
		}

		return renderer;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Picks the editor from the value's class: a Boolean cell gets the checkbox editor and a
		// String input the text editor, whose text then reaches setValueAt as a String.
		Object obj = getValueAt(row, column);
		if (obj != null) {
			return getDefaultEditor(obj.getClass()); // default editors
		}

		return super.getDefaultEditor(getClass()); // default editors by superclass
	}

	// Shows the peripheral name in bold when it is selected
	public class FilteredCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		                                               boolean hasFocus, int row, int column) {

			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Reads the input cell of the same row: a checked box or any text other than "0" makes
			// the name bold, e.g. "2" is bold and "0" regular.
			Object obj = table.getModel().getValueAt(row, INPUT_COL);
			boolean isFiltered = false;
			if (obj instanceof Boolean) {
				isFiltered = ((boolean) obj);
			}
			else {
				isFiltered = !("0".equals((String) obj));
			}

			comp.setFont(isFiltered ? STFonts.getFONT_SMALL_BOLD() : STFonts.getFONT_SMALL_REGULAR());

			return comp;
		}
	}

	// Renders the text of disabled cells in a light gray
	public class DisabledStringCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		                                               boolean hasFocus, int row, int column) {

			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Set after the super call, which resets the foreground for each cell.
			comp.setForeground(STGraphicChart.VeryLightGray.getColor());

			return comp;
		}
	}

	// Renders a disabled boolean cell as an empty panel
	public class DisabledBooleanCellRenderer extends DefaultTableCellRenderer {

		/**
		 * One panel is shared by every disabled checkbox cell; only its background changes per
		 * call.
		 */
		JPanel cellPanel = new JPanel();

		public DisabledBooleanCellRenderer() {
			cellPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		                                               boolean hasFocus, int row, int column) {
			// Following the selection colour keeps a selected row's highlight unbroken across the
			// blank cell.
			cellPanel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			return cellPanel;
		}
	}

	// Shows an on/off icon depending on the availability of the peripheral
	public class IconRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		                                               boolean hasFocus, int row, int column) {
			// Converts the view column to a model index before comparing with ICON_COL; the stored
			// ICON_SELECTED value is not used, the icon comes from peripheral availability.
			int iModelColumn = table.convertColumnIndexToModel(column);
			if (iModelColumn == ICON_COL) {
				String periphName = (String) table.getModel().getValueAt(row, PERIPH_COL);
				if (!isEnabled() || !isPeripheralAvailable(periphName)) {
					setIcon(McuFinderGUIConstants.ICON_OFF);
				}
				else {
					setIcon(McuFinderGUIConstants.ICON_ON);
				}
				setHorizontalAlignment(SwingConstants.CENTER);
			}

			// Returns itself without calling super, so no text or selection colouring is applied
			// to the icon cell.
			return this;
		}
	}

	private void addPeripheral(String name, int maxCount) {
		m_model.addRow(name, maxCount);
	}

	/**
	 * Appends rows without clearing existing ones or firing model events; propertyChange removes
	 * old rows and fires the events. The list must be non-null, as the loop dereferences it.
	 */
	public void addPeripherals(List<PeriphInfo> listOfAllPeriphInfo) {
		m_allPeriphs = listOfAllPeriphInfo;
		if (log.isDebugEnabled())
			log.debug("all peripherals=" + ((m_allPeriphs != null) ? m_allPeriphs.size() + " item(s)" : null));

		for (PeriphInfo periphInfo : m_allPeriphs) {
			addPeripheral(periphInfo.getName(), periphInfo.getMaxOccur());
		}
	}

	/**
	 * Rows whose input is a checkbox are skipped, so their max stays "". Each count row gets the
	 * max of the same-named available peripheral, or 0 if absent; e.g. "USART" with max 3 gives 3,
	 * and 0 makes any input above 0 invalid.
	 */
	public void updateMaxOccur(List<PeriphInfo> listOfAvailablePeriphInfo) {
		m_availablePeriphs = listOfAvailablePeriphInfo;
		if (log.isDebugEnabled())
			log.debug("available peripherals=" + ((m_availablePeriphs != null) ? m_availablePeriphs.size()
			                                                                        + " item(s)"
			                : null));
		for (int row = 0; row < getRowCount(); row++) {
			Object obj = getValueAt(row, INPUT_COL);
			if (!(obj instanceof Boolean)) {
				String periphName = (String) getModel().getValueAt(row, PERIPH_COL);

				PeriphInfo availablePeriph = getPeriphInfo(m_availablePeriphs, periphName);
				if (availablePeriph != null) {
					m_model.setValueAtNoEvent(availablePeriph.getMaxOccur(), row, MAX_COL);// updateMaxOccur
				}
				else {
					m_model.setValueAtNoEvent(0, row, MAX_COL);// updateMaxOccur
				}
			}
		}
	}

	/**
	 * Resets inputs through setValueAtNoEvent, so the model listener does not run: requested
	 * counts in PeriphInfo are left as they are and no filter is re-applied.
	 */
	private void clearUserInputs() {
		log.debug("clearUserInputs");
		clearSelection();
		for (int row = 0; row < m_model.getRowCount(); row++) {
			Object obj = m_model.getValueAt(row, INPUT_COL);
			if (obj instanceof String) {
				m_model.setValueAtNoEvent("0", row, INPUT_COL);
			}
			else {
				m_model.setValueAtNoEvent(false, row, INPUT_COL);
			}
		}

		repaint();
	}

	/**
	 * Unlike clearUserInputs, this goes through setValueAt, so the listener sets the requested
	 * count to 0 and re-applies the filter.
	 */
	private void resetSelectionOnRow(int row) {
		Object obj = getModel().getValueAt(row, INPUT_COL);
		if (obj instanceof String) {
			getModel().setValueAt("0", row, INPUT_COL);
		}
		else
			getModel().setValueAt(false, row, INPUT_COL);
	}

	private final ActionListener m_ResetSelectionAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			int selectedRow = getSelectedRow();
			if (selectedRow != -1) {
				resetSelectionOnRow(selectedRow);
			}
		}
	};

	/**
	 * Only clears the row selection here; resetting the inputs and filter is left to the
	 * subclass's resetPeriphsFilter.
	 */
	private final ActionListener m_AllResetSelectionAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			clearSelection();
			resetPeriphsFilter();
		}
	};

	/**
	 * True when at least one available peripheral has an input above 0.
	 */
	public boolean isFiltered() {
		if (this.getSelectedPeripherals().isEmpty())
			return false;
		return true;
	}

	/**
	 * Matches names exactly and case-sensitively; the first match decides, and a maximum of 0
	 * counts as unavailable, e.g. "SPI" with max 0 returns false.
	 */
	private boolean isPeripheralAvailable(String periphName) {
		if (m_availablePeriphs == null)
			return false;

		for (PeriphInfo periphInfo : m_availablePeriphs) {
			if (periphInfo.getName().compareTo(periphName) == 0) {
				return (periphInfo.getMaxOccur() != 0);
			}
		}

		return false;
	}

	/**
	 * Same exact-name match as isPeripheralAvailable; returns the first match, or null for a null
	 * list or no match.
	 */
	private PeriphInfo getPeriphInfo(List<PeriphInfo> periphInfoList, String periphName) {
		if (periphInfoList != null) {
			for (PeriphInfo periphInfo : periphInfoList) {
				if (periphInfo.getName().compareTo(periphName) == 0) {
					return periphInfo;
				}
			}
		}
		return null;
	}


	/**
	 * Prints "name:input:max" for every available row and always returns true.
	 */
	protected boolean listPeripherals() {
		for (int row = 0; row < m_model.getRowCount(); row++) {
			String periph = m_model.getValueAt(row, PERIPH_COL).toString();
			String value = m_model.getValueAt(row, INPUT_COL).toString();
			String max_value = m_model.getValueAt(row, MAX_COL).toString();

			if (isPeripheralAvailable(periph))
				System.out.println(periph + ":" + value + ":" + max_value);
		}
		return true;
	}

	/**
	 * An input is read as a number, with "true" counting as 1 and "false" or other text as 0; only
	 * available rows above 0 are printed.
	 */
	protected boolean listSelectedPeripherals() {
		for (int row = 0; row < m_model.getRowCount(); row++) {
			String periph = m_model.getValueAt(row, PERIPH_COL).toString();
			String value = m_model.getValueAt(row, INPUT_COL).toString();
			String max_value = m_model.getValueAt(row, MAX_COL).toString();
			int val = 0;
			try {
				val = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				if (value.equals("true")) {
					val = 1;
				}
			}

			if ((isPeripheralAvailable(periph)) && (val > 0))
				System.out.println(periph + ":" + value + ":" + max_value);
		}
		return true;
	}
	
	/**
	 * Same selection rule as listSelectedPeripherals, returning the names in row order.
	 */
	public List<String> getSelectedPeripherals() {
		List<String> selectedPeriphs = new ArrayList<String>();
		for (int row = 0; row < m_model.getRowCount(); row++) {
			String periph = m_model.getValueAt(row, PERIPH_COL).toString();
			String value = m_model.getValueAt(row, INPUT_COL).toString();
			m_model.getValueAt(row, MAX_COL).toString();
			int val = 0;
			try {
				val = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				if (value.equals("true")) {
					val = 1;
				}
			}
			if ((isPeripheralAvailable(periph)) && (val > 0))
				selectedPeriphs.add(periph);
		}
		return selectedPeriphs;
	}

	// Command-line support
	protected boolean setPeripheral(final String[] args) {
		// args[0] is a peripheral name matched case-insensitively, and args[1] is "true", "false"
		// or a number; args needs at least two elements. Returns false when no row matches or the
		// number is rejected; e.g. {"usart", "2"} with max 3 stores "2" and fires the model
		// listener.
		for (int row=0; row < m_model.getRowCount(); row++) {
			String periph = m_model.getValueAt(row, PERIPH_COL).toString();
			if (periph.equalsIgnoreCase(args[0])) {
				if (args[1].equalsIgnoreCase("true")) {
					getModel().setValueAt(true, row, INPUT_COL);
				} else if (args[1].equalsIgnoreCase("false")) {
					getModel().setValueAt(false, row, INPUT_COL);
				} else {
					try {
						int j = Integer.parseInt(args[1]);
						// A checkbox row has an empty "" max and takes only 0 or 1.
						if (getModel().getValueAt(row, INPUT_COL) instanceof Boolean) {
							if ((j < 0) || (j > 1)) {
								return false;
							}
							getModel().setValueAt(j == 1, row, INPUT_COL);
							return true;
						}
						// Casting the max to int works only on count rows.
						int max = (int) getValueAt(row, MAX_COL);
						// Negative numbers pass this check and are left to the range check in
						// setValueAtNoEvent.
						if (j <= max) {
							getModel().setValueAt(args[1], row, INPUT_COL);
						} else {
							System.out.println("Value bigger than maximum of "+max);
							return false;
						}
					} catch (NumberFormatException e) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (log.isDebugEnabled())
			log.debug("event " + evt.getPropertyName() + " from " + evt.getSource() + ": old=" + evt.getOldValue()
			          + ", new=" + evt.getNewValue());

		// Only ApiDb events are handled; the old value must be non-null, since equals is called on
		// it.
		if (evt.getSource() instanceof ApiDb) {
			if (evt.getOldValue().equals("Reset")) {

				// Configure table models for MCU/Board
				List<PeriphInfo> availablePeriphs = getListOfAvailablePeripherals();

				// First check if the resulting peripherals' set is coherent with the set of all peripherals
				boolean resetModelNeeded = !(PeriphInfo.compareNames(getAllPeriphInfo(), availablePeriphs));

				// Reset model if required
				if (resetModelNeeded) {
					// removeAllRows fires nothing, so the deleted range uses the count taken
					// before clearing; the guards skip an empty range such as 0 to -1.
					int oldRowCount = m_model.getRowCount();
					m_model.removeAllRows();
					if (oldRowCount > 0) {
						m_model.fireTableRowsDeleted(0, oldRowCount - 1);
					}
					// Add available peripherals to model
					addPeripherals(availablePeriphs);
					// addPeripherals here also replaces m_allPeriphs with the available list.
					if (m_model.getRowCount() > 0) {
						m_model.fireTableRowsInserted(0, m_model.getRowCount() - 1);
					}
				}
				else {
					// Only clear the user inputs
					clearUserInputs();
				}
			}
			// Refresh max occurrences and repaint the table
			update();

			// The new value maps peripheral names to saved counts; inputs are written without
			// events, so PeriphInfo requested counts are not updated by this restore.
			if (evt.getPropertyName().equals("LoadNewSearch")) {
				// First clears all previous user inputs
				clearUserInputs();

				Map<String, Integer> selectedPeriphsMap = (Map<String, Integer>) evt.getNewValue();
				for (Map.Entry<String, Integer> entry : selectedPeriphsMap.entrySet()) {
					String selectedKey = entry.getKey();
					Integer selectedVal = entry.getValue();
					// Every row with an exactly matching name gets the value; a count above the
					// row's max shows the range dialog and keeps "0".
					for (int row = 0; row < m_model.getRowCount(); row++) {
						String periph = m_model.getValueAt(row, PERIPH_COL).toString();
						if (selectedKey.equals(periph)) {

							Object obj = m_model.getValueAt(row, INPUT_COL);
							if (obj instanceof Boolean) {
								// Checkbox rows accept only 1 or 0; any other saved value is
								// logged and the box stays cleared.
								if (selectedVal == 1)
									m_model.setValueAtNoEvent(true, row, INPUT_COL);
								else if (selectedVal == 0)
									m_model.setValueAtNoEvent(false, row, INPUT_COL);
								else
									log.error("Failed to parse SavedSearch Peripherals data");
							}
							else {
								m_model.setValueAtNoEvent(selectedVal.toString(), row, INPUT_COL);
							}
						}
					}

				}

				setEnabled(true); // Re-enable the table
			}
		}

	}

	/**
	 * Stores each row as a list of four objects in column order and listens to its own events to
	 * push edits into PeriphInfo.
	 */
	class PeripheralTableModel extends AbstractTableModel implements TableModelListener {

		private final List<String> m_columnNames = new ArrayList<String>();

		private final List<List<Object>> m_data = new ArrayList<List<Object>>();

		public PeripheralTableModel(String[] colNames) {

			m_columnNames.addAll(Arrays.asList(colNames));

			// Field initialisers run before this constructor body, so m_tableModelListener is
			// already set here.
			addTableModelListener(m_tableModelListener);
		}

		/**
		 * Fires no event; the caller must fire fireTableRowsDeleted itself.
		 */
		public void removeAllRows() {

			log.debug("removeAllRows");
			m_data.clear();
		}

		/**
		 * A max of 1 gives [icon, name, false, ""]; any other max, including 0, gives e.g. [icon,
		 * name, "0", 4]. No event is fired.
		 */
		public void addRow(String name, int maxCount) {
			List<Object> rowObjList = createRow();

			rowObjList.set(0, McuFinderGUIConstants.ICON_SELECTED);
			rowObjList.set(1, name);
			if (maxCount == 1) {
				rowObjList.set(2, Boolean.valueOf(false));
				rowObjList.set(3, "");
			}
			else {
				rowObjList.set(2, "0");
				rowObjList.set(3, Integer.valueOf(maxCount));
			}

			m_data.add(rowObjList);
		}

		/**
		 * Placeholder objects, one per column, that addRow overwrites.
		 */
		private List<Object> createRow() {
			List<Object> rowObjList = new ArrayList<Object>();

			for (int col = 0; col < getColumnCount(); col++) {
				rowObjList.add(new Object());
			}
			return rowObjList;
		}

		@Override
		public String getColumnName(int column) {
			return m_columnNames.get(column);
		}

		@Override
		public int getColumnCount() {
			return m_columnNames.size();
		}

		@Override
		public int getRowCount() {
			return m_data.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Out-of-range cells and nulls read as "" instead of throwing, so callers that cast
			// name cells to String get "".
			if ((row < 0) || (row >= getRowCount()) || (column < 0) || (column >= getColumnCount())) {
				return "";
			}

			Object obj = m_data.get(row).get(column);
			if (obj == null) {
				return "";
			}

			return obj;
		}

		/**
		 * Only input cells are editable, when the peripheral is available or when its PeriphInfo
		 * in m_allPeriphs still has a requested count above 0, so such an input can still be
		 * changed after it becomes unavailable.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			// Note that the data/cell address is constant,
			// no matter where the cell appears onscreen.
			if (col == INPUT_COL) {
				String periphName = (String) getModel().getValueAt(row, PERIPH_COL);
				if (isPeripheralAvailable(periphName)) {
					return true;
				}
				PeriphInfo periphInfo = getPeriphInfo(m_allPeriphs, periphName);
				if ((periphInfo != null) && (periphInfo.getRequestedOccur() > 0))// force for required peripherals
					return true;
			}

			return false;
		}

		@Override
		public void tableChanged(TableModelEvent e) {
		}

		@Override
		public void setValueAt(Object obj, int row, int column) {
			// The update event fires even when setValueAtNoEvent kept the old value, so the
			// listener recomputes from whatever is stored.
			setValueAtNoEvent(obj, row, column);
			fireTableCellUpdated(row, column);
		}

		/**
		 * Equal values are ignored. For a String input, "" becomes "0", a number outside 0 to max
		 * shows a dialog and keeps the old value, and non-numeric text shows a dialog and stores
		 * "0"; e.g. with max 3, "5" is rejected and "abc" becomes "0".
		 */
		private void setValueAtNoEvent(Object obj, int row, int column) {
			if ((row < 0) || (row >= getRowCount()) || (column < 0) || (column >= getColumnCount()))
				return;

			// getValueAt never returns null, so equals can be called directly.
			Object currentObj = getValueAt(row, column); 
			if (currentObj.equals(obj)) {
				return;
			}

			// Check input value
			if ((column == INPUT_COL) && (obj instanceof String)) {
				if (!((String) obj).isEmpty()) {
					try {
						int value = Integer.valueOf((String) obj);
						int max = (int) getValueAt(row, MAX_COL);
						if ((value < 0) || (value > max)) {
							GuiUtils.showOptionDialog(m_mainFrame, ErrorMessage_ValidNumMustBetweenCte + max, ERROR_MSG,
							                          JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
							                          m_dlgIcon);// Invalid value (negative or higher than the max)
							return;
						}
					} catch (NumberFormatException ex) {
						// Invalid String (not empty and not numeric): new occur value set to 0
						GuiUtils.showOptionDialog(m_mainFrame, ErrorMessage_ValidNumRequiredCte, ERROR_MSG,
						                          JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, m_dlgIcon);
						obj = "0";
					}
				}
				else {
					obj = "0";
				}
			}

			m_data.get(row).set(column, obj);
		}

		// Updates the requested occurrences of the peripheral and the filter when a cell is edited
		private final TableModelListener m_tableModelListener = new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Only UPDATE events, which come from setValueAt, are handled; the insert and
				// delete events fired in propertyChange are ignored.
				if (e.getType() == TableModelEvent.UPDATE) {
					int row = e.getFirstRow();

					// getValueAt here is the model's own, read by model row.
					String periphName = (String) getValueAt(row, PERIPH_COL);
					PeriphInfo periphInfo = getPeriphInfo(m_allPeriphs, periphName);
					if (periphInfo != null) {
						Object obj = getValueAt(row, INPUT_COL);
						if (obj instanceof Boolean) {
							periphInfo.setRequestedOccur(((Boolean) obj) ? 1 : 0);
						}
						else {
							try {
								int iCnt = Integer.valueOf((String) obj);
								// Counts above 0 are stored as is; 0 clears the request, and a
								// negative value is first reset to "0", which re-enters this
								// listener once.
								if (iCnt > 0) {
									periphInfo.setRequestedOccur(iCnt);
								}
								else {
									if (iCnt < 0) {
										// To handle bad input
										setValueAt("0", row, INPUT_COL);
									}
									periphInfo.setRequestedOccur(0);
								}
							} catch (NumberFormatException ex) {
								// Non-numeric text shows the error and is replaced by "0" through
								// setValueAt, re-entering this listener with a valid value.
								GuiUtils.showOptionDialog(m_mainFrame, ErrorMessage_ValidNumRequiredCte, ERROR_MSG,
								                          JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
								                          m_dlgIcon);// invalid String code (not empty and not
								// numeric)
								setValueAt("0", row, INPUT_COL);// set default
							}
						}
					}

					// Only input edits under a FilterPanel parent re-filter, e.g. typing "2" for
					// USART calls setPeriphsFilter("USART", 2), then update refreshes the maxima
					// from the new available list.
					if ((e.getColumn() == INPUT_COL) && (periphInfo != null)) {
						if (m_parent instanceof FilterPanel) {
							setPeriphsFilter(periphInfo.getName(), periphInfo.getRequestedOccur());
							update();
						}
					}
				}
			}
		};

	}
}
