package com.st.components.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A read-only table model whose rows are added and removed as lists.
 */
public class TableDynamicModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public TableDynamicModel(String[] colNames) {
		super(colNames, 0);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell can be edited from the table. Values change only through the model methods.
		return false;
	}

	/**
	 * @return a row of empty values, one a column, to fill and give to addRow
	 */
	public ArrayList<Object> createRow() {
		// Every value is an empty string rather than null, one for each column.
		ArrayList<Object> newRow = new ArrayList<Object>(getColumnCount());
		for (int i = 0; i < getColumnCount(); i++) {
			newRow.add("");
		}
		return newRow;
	}

	public void addRow(List<Object> newRow) {
		// The list is copied into a Vector, so later changes to the list do not reach the table.
		super.addRow(new Vector<Object>(newRow));
	}

	public void removeAll() {
		// The columns stay; only the rows are dropped.
		setRowCount(0);
	}
}
