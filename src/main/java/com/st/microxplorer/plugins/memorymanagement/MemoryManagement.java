package com.st.microxplorer.plugins.memorymanagement;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.OutputsTabPane;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryRegion;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The "Memory Management" plugin: the memory map of a part whose MCU has a memory map service.
 * Opening the view activates the service (on a new project it makes the default application
 * regions) and applies its configuration; the view shows the hardware memory regions and the
 * application regions, where a region is added, renamed, moved, resized and removed through the
 * service, which refuses what its rules forbid with its own error. The regions are saved in the
 * .ioc by the service.
 */
public class MemoryManagement extends PluginView implements PropertyChangeListener, MxSystemChangeEvents {

	static final Logger log = LogManager.getLogger(MemoryManagement.class.getName());

	private static final String[] HARDWARE_COLUMNS = { "Name", "Start", "Size", "Type", "Access" };

	static final int NAME_COLUMN = 0;
	static final int START_COLUMN = 1;
	static final int SIZE_COLUMN = 2;
	/**
	 * The first three columns line up with REGION_PARAMETERS and the column constants. getValueAt
	 * shows any column past Context as Errors.
	 */
	private static final String[] REGION_COLUMNS = { "Name", "Start", "Size", "Core", "Context", "Errors" };
	/** The service's parameter set by an edit of each editable column */
	private static final String[] REGION_PARAMETERS = { "Name", "StartAddress", "Size" };

	private final JPanel panel = new JPanel(new BorderLayout());
	private final DefaultTableModel hardwareModel = new DefaultTableModel(HARDWARE_COLUMNS, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final RegionsModel regionsModel = new RegionsModel();
	private final JTable regionsTable = new JTable(regionsModel);
	private final JTextField nameField = new JTextField(12);
	private final JTextField startField = new JTextField(10);
	private final JTextField sizeField = new JTextField(6);
	private final JComboBox<String> contextCombo = new JComboBox<String>();

	/** The Output tab, given to the service for its notifications */
	private IOutputUI output = null;

	public MemoryManagement() {
		JScrollPane hardwareScroll = new JScrollPane(new JTable(hardwareModel));
		hardwareScroll.setBorder(BorderFactory.createTitledBorder("Hardware memory regions"));
		hardwareScroll.setPreferredSize(new Dimension(600, 130));
		panel.add(hardwareScroll, BorderLayout.NORTH);
		JScrollPane regionsScroll = new JScrollPane(regionsTable);
		regionsScroll.setBorder(BorderFactory.createTitledBorder("Application regions (Name, Start and Size are edited in the table)"));
		panel.add(regionsScroll, BorderLayout.CENTER);

		JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addPanel.add(new JLabel("Name"));
		addPanel.add(nameField);
		addPanel.add(new JLabel("Start"));
		addPanel.add(startField);
		addPanel.add(new JLabel("Size (KB, or B)"));
		addPanel.add(sizeField);
		addPanel.add(new JLabel("Context"));
		addPanel.add(contextCombo);
		JButton addButton = new JButton("Add Region");
		addButton.addActionListener(e -> addRegion());
		addPanel.add(addButton);
		JButton removeButton = new JButton("Remove Region");
		removeButton.addActionListener(e -> removeRegion());
		addPanel.add(removeButton);
		panel.add(addPanel, BorderLayout.SOUTH);

		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * The application regions of the service, a row each; Name, Start and Size are edited as the
	 * service's parameters of the region.
	 */
	private class RegionsModel extends AbstractTableModel {
		private List<ApplicationRegion> regions = new ArrayList<ApplicationRegion>();

		@Override
		public int getRowCount() {
			return regions.size();
		}

		@Override
		public int getColumnCount() {
			return REGION_COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return REGION_COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			ApplicationRegion region = regions.get(row);
			switch (column) {
			case NAME_COLUMN:
				return region.getName();
			case START_COLUMN:
				return address(region.getStartAddress());
			case SIZE_COLUMN:
				return size(region.getByteSize());
			case 3:
				return region.getCoreName();
			case 4:
				return region.getContextName();
			default:
				return region.isInvalid() ? "Invalid region" : "";
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only Name, Start and Size can be edited, and never on a reserved region.
			// setRegionParameter indexes REGION_PARAMETERS by column, so an editable column must
			// stay below its length.
			return column <= SIZE_COLUMN && !regions.get(row).isReservedRegion();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			setRegionParameter(regions.get(row), column, value.toString());
		}
	}

	private static String address(long address) {
		// Eight uppercase hex digits, zero padded: 134217728 gives "0x08000000".
		return String.format("0x%08X", address);
	}

	private static String size(long byteSize) {
		// A whole number of KB is shown in KB and any other size in bytes: 2048 gives "2 KB", 1000
		// gives "1000 B" and 0 gives "0 KB".
		return byteSize % 1024 == 0 ? byteSize / 1024 + " KB" : byteSize + " B";
	}

	/**
	 * A size as typed: a number of KB, or of bytes when it ends with B
	 */
	private static long byteSize(String text) {
		String size = text.trim().toUpperCase();
		// KB is tested first because it also ends with B: "4KB" and "4" both give 4096 bytes,
		// "100B" gives 100, and "0x10" gives 16384, as Long.decode also reads hex and octal.
		if (size.endsWith("KB")) {
			return Long.decode(size.substring(0, size.length() - 2).trim()) * 1024;
		}
		if (size.endsWith("B")) {
			return Long.decode(size.substring(0, size.length() - 1).trim());
		}
		return Long.decode(size) * 1024;
	}

	private MemoryMapService service() {
		return MxSystem.getMxMcu().getMemoryMapService();
	}

	/**
	 * Shows the memory map of the service
	 */
	private void refresh() {
		MemoryMapService mmt = service();
		hardwareModel.setRowCount(0);
		for (MemoryRegion region : mmt.getHwResourcesManager().getMemoryRegions()) {
			hardwareModel.addRow(new Object[] { region.getName(), address(region.getStart()), size(region.getSize()), region.getType(), region.getAccess() });
		}
		regionsModel.regions = mmt.getAllAppRegions();
		regionsModel.fireTableDataChanged();
		contextCombo.removeAllItems();
		for (Context context : mmt.getSupportedContext()) {
			contextCombo.addItem(context.getName());
		}
		// Suggests a name that the service generates for the next region.
		nameField.setText(mmt.generateValidAppRegName());
	}

	private void clearView() {
		hardwareModel.setRowCount(0);
		regionsModel.regions = new ArrayList<ApplicationRegion>();
		regionsModel.fireTableDataChanged();
		contextCombo.removeAllItems();
	}

	private void showError(String message) {
		log.error(message);
		GuiUtils.showOptionDialog(parentPanel.getFrame(), message, "Memory Management", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
	}

	/**
	 * Adds the region of the fields in the selected context
	 */
	private void addRegion() {
		MemoryMapService mmt = service();
		long start;
		long byteSize;
		try {
			start = Long.decode(startField.getText().trim());
			byteSize = byteSize(sizeField.getText());
		} catch (NumberFormatException e) {
			showError("The start address and the size must be numbers: " + e.getMessage());
			return;
		}
		Context context = MxSystem.getMxMcu().getContext((String) contextCombo.getSelectedItem());
		// The unit follows the same rule as the display: 8192 bytes is passed as KB and 1000 as B.
		// The size itself is always passed in bytes.
		String sizeUnit = byteSize % 1024 == 0 ? "KB" : "B";
		if (mmt.addAppRegion(start, byteSize, sizeUnit, context.getCoreName(), nameField.getText().trim(), context) == null) {
			showError(mmt.getLastError());
		}
		// Refreshed on failure too, so the table and the suggested name always follow the service.
		refresh();
	}

	/**
	 * Removes the region selected in the table
	 */
	private void removeRegion() {
		int row = regionsTable.getSelectedRow();
		// With no selected row, nothing is removed and no error is shown.
		if (row < 0) {
			return;
		}
		MemoryMapService mmt = service();
		ApplicationRegion region = regionsModel.regions.get(row);
		if (!mmt.removeAppRegion(mmt.getAppRegion(region.getName(), region.getContextName()))) {
			showError(mmt.getLastError());
		}
		refresh();
	}

	/**
	 * Sets the name, start address or size of a region as its parameter in the service
	 */
	private void setRegionParameter(ApplicationRegion region, int column, String text) {
		MemoryMapService mmt = service();
		String value;
		try {
			switch (column) {
			case START_COLUMN:
				// A typed start is passed in the display form, so "4096" and "0x1000" both become
				// "0x00001000". A size is passed as its byte count.
				value = address(Long.decode(text.trim()));
				break;
			case SIZE_COLUMN:
				value = String.valueOf(byteSize(text));
				break;
			default:
				value = text.trim();
				break;
			}
		} catch (NumberFormatException e) {
			showError(REGION_COLUMNS[column] + " must be a number: " + e.getMessage());
			return;
		}
		// The parameter goes to the service's active region, so the region is looked up again by
		// name and context and made active first. If that fails, the parameter is left unset.
		if (!mmt.setActiveAppRegion(mmt.getAppRegion(region.getName(), region.getContextName()))
				|| !mmt.setParameterValueNoCheckOnDefault(REGION_PARAMETERS[column], value, null)) {
			showError(mmt.getLastError());
		}
		// The table is rebuilt from the service even after a refused edit, so the cell goes back
		// to the stored value.
		refresh();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A project change or close empties the view, so no region of the former project stays
		// shown or editable.
		if (evt.getPropertyName().equals(EVENT_MXSYSTEM_CHANGE_PROJECT) || evt.getPropertyName().equals(EVENT_MXSYSTEM_CLOSE_PROJECT)) {
			clearView();
		}
	}

	/**
	 * Opening the view activates the memory map service of the project and applies its
	 * configuration, with the Output tab for its notifications. A closed project has none.
	 */
	@Override
	public void activatePlugin() {
		MemoryMapService mmt = service();
		// There is no service on a closed project or on an MCU without a memory map.
		if (mmt == null) {
			return;
		}
		// The Output tab is handed over before activation so that the activation's notifications
		// reach it. It stays null when the window's tab pane is not an OutputsTabPane.
		mmt.setOutputUI(output);
		// The configuration is applied only once activation succeeds. On either failure the view
		// is not refilled.
		if (!mmt.MMTActivated() || !mmt.setMMTConfigApplied(true)) {
			showError(mmt.getLastError());
			return;
		}
		refresh();
	}

	/**
	 * Leaving the view checks the regions, as the service asks when its view is left
	 */
	@Override
	public void deactivatePlugin() {
		MemoryMapService mmt = service();
		if (mmt != null) {
			mmt.checkMmtAppRegErrors();
		}
	}

	@Override
	public String getName() {
		return MemoryMap_PluginNameCte;
	}

	/**
	 * The title of this view's tab, which is its name.
	 */
	@Override
	public String getViewName() {
		return getName();
	}

	@Override
	public Component getUI() {
		return panel;
	}

	/**
	 * Shown for a part whose MCU has a memory map service
	 */
	@Override
	public boolean isVisible() {
		return service() != null;
	}

	@Override
	public void addToToolBar(IPluginToolBar PluginToolBarhandler) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar PluginMenuBarHandler) {
	}

	/**
	 * Called when the view is selected, before it is activated: the Output tab of the window
	 */
	@Override
	public void addToOutputTab(JTabbedPane jTabbedPaneOutput) {
		if (jTabbedPaneOutput instanceof OutputsTabPane) {
			output = ((OutputsTabPane) jTabbedPaneOutput).getOutputManager();
		}
	}

	@Override
	public void resize() {
	}

	@Override
	public boolean generateTextReport(PrintWriter fichierLog) {
		return false;
	}

	@Override
	public void skipToError(String CFlowMessage) {
	}
}
