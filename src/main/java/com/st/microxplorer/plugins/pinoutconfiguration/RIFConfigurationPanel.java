package com.st.microxplorer.plugins.pinoutconfiguration;

import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The RIF configuration of the part, in the column layout that the RIF service reads for code
 * generation: the RISUP table (peripheral, its RIF index, privilege, lock) of the RISUP
 * peripherals of the part, the RIMU table (master, its RIF index, CID, secure, privilege) of the
 * RIMU masters of the RIF description, and the IAC table (peripheral, illegal access interrupt).
 * The tables are handed to the service; the RISUP settings are kept in its RISUP map, which the
 * project saves.
 */
class RIFConfigurationPanel extends JPanel {

	RIFConfigurationPanel(RIFService rif) {
		// Three rows, one per table, in the order they are added below: RISUP, RIMU, IAC.
		super(new GridLayout(3, 1));
		// Fills the shared RISUP map before the rows read it.
		rif.populateRisupMap();

		DefaultTableModel risup = new RIFTableModel("Peripheral", "Id", "Privilege", "Lock");
		DefaultTableModel iac = new RIFTableModel("Peripheral", "Illegal access interrupt");
		for (String name : rif.RisupCommonNames()) {
			Map<String, String> settings = RIFService.getRisupMap().get(name);
			// A setting missing from the map shows as false, since Boolean.valueOf gives false for
			// null.
			risup.addRow(new Object[] { name, rif.getIacIpId(name), Boolean.valueOf(settings.get("Privilege")),
					Boolean.valueOf(settings.get("Lock")) });
			iac.addRow(new Object[] { name, Boolean.FALSE });
		}
		// Added after the rows, so filling the table writes nothing back. Only Privilege and Lock
		// (columns above 1) are written, keyed by their column name. An insert event, whose column
		// is ALL_COLUMNS (-1), writes nothing.
		risup.addTableModelListener(e -> {
			for (int row = e.getFirstRow(); row <= e.getLastRow() && e.getColumn() > 1; row++) {
				RIFService.getRisupMap().get(risup.getValueAt(row, 0)).put(risup.getColumnName(e.getColumn()),
						risup.getValueAt(row, e.getColumn()).toString());
			}
		});

		DefaultTableModel rimu = new RIFTableModel("Master", "Id", "CID", "Secure", "Privilege");
		for (RefParameter master : rif.getRefParameters("RIMU")) {
			// Each master starts with CID 1, not secure and not privileged.
			rimu.addRow(new Object[] { master.getComment(), master.getDefaultValue(), "1", Boolean.FALSE, Boolean.FALSE });
		}

		rif.setRisupmodel(addTable("RISUP", risup));
		rif.setRimuTable(addTable("RIMU", rimu));
		rif.setIacTable(addTable("IAC", iac));
	}

	private JTable addTable(String title, DefaultTableModel model) {
		JTable table = new JTable(model);
		// About three rows tall, so the three tables fit one above the other.
		table.setPreferredScrollableViewportSize(new Dimension(500, table.getRowHeight() * 3));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createTitledBorder(title));
		add(scrollPane);
		return table;
	}

	/** The name and index columns are read-only; the boolean columns show check boxes */
	private static class RIFTableModel extends DefaultTableModel {

		RIFTableModel(String... columns) {
			super(columns, 0);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Takes the class of row 0's value, so Boolean columns get check boxes. An empty
			// table, or a null in row 0, gives Object.
			return getRowCount() > 0 && getValueAt(0, column) != null ? getValueAt(0, column).getClass() : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Column 0 and any column named Id are read-only. RIMU's CID stays editable, as text.
			return column > 0 && !getColumnName(column).equals("Id");
		}
	}
}
