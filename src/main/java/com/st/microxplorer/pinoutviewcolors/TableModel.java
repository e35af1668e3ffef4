/*
 * Backs a Swing table with a two-dimensional Object array supplied through setData and header
 * names from setColName; both must be set before a table queries the model. Column 0 is read-only,
 * and every other column can be edited. An edit writes into the stored array and notifies
 * listeners. Each column's class is taken from its value in the first row, which lets a JTable
 * choose a type-specific renderer or editor.
 */
package com.st.microxplorer.pinoutviewcolors;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class TableModel extends AbstractTableModel {

	/*
	 * Static Variables
	 */
	static final Logger LOG = LogManager
	                .getLogger(TableModel.class.getName());

	/*
	 * Member Variables
	 */
	private String[] columnNames;
	/**
	 * Starts empty, so getRowCount returns 0 until setData is called.
	 */
	private transient Object[][] data = new Object[0][];
	private transient Object[] colData = new Object[0];
	private transient ArrayList<String> pinsList = new ArrayList<String>();

	/*
	 * Member Functions
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int getColumnCount() {

		// Throws NullPointerException until setColName has supplied the names.
		return columnNames.length;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int getRowCount() {

		return data.length;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String getColumnName(final int col) {
		return columnNames[col];
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object getValueAt(final int row, final int col) {

		// No bounds check: row and col must lie inside the array given to setData.
		return data[row][col];
	}

	/*
	 * Returns the raw cell value
	 */
	@SuppressWarnings("unchecked")
	public Object getRawValueAt(final int row, final int col) {
		return data[row][col];
	}

	/* --------------------------------------------------------- */
	@SuppressWarnings("unchecked")
	public void setData(Object[][] data) {

		for (int i = 0; i < 27; i++) {
			for (int j = 0; j < 4; j++) {

			}
		}

		
		// The array is kept by reference, so setValueAt writes into the caller's array. No table
		// event is fired here, so a table already showing this model is not told to refresh.
		this.data = data;	
	}

	public Object getData() {
		return data;
	}

	/* -------------------------------------------------------- */
	@SuppressWarnings("unchecked")
	public void setColData(Object[] colData) {
		this.colData = colData;
	}

	@SuppressWarnings("unchecked")
	public void setColName(String[] colName) {
		this.columnNames = colName;
	}

	@Override
	public Class getColumnClass(final int c) {

		// Needs at least one row and a non-null value in row 0. For example, a Color in cell (0,2)
		// makes column 2 report Color.class, so JTable uses the renderer registered for Color.
		Class colClass = getValueAt(0, c).getClass();

		LOG.debug("[PINOUTVIEW COLOR] / TableModel. Column class is: "
		                + colClass.getName());

		return colClass;
	}

	/*
	 * Don't need to implement this method unless your table's editable.
	 */
	@Override
	public void setValueAt(Object arg, int r, int c) {
		LOG.debug("[PINOUTVIEW COLOR] / TableModel. Set value: " + arg
		        + " for cell(" + r + "," + c + ").");
		data[r][c] = arg;
		// Tells listeners that only cell (r,c) changed, so the table repaints that cell.
		fireTableCellUpdated(r, c);
	}

	/*
	 * Don't need to implement this method unless your table's editable.
	 */
	@Override
	public boolean isCellEditable(int r, int c) {
		Boolean status;
		// Note that the pin-name column are not editable
		if (c < 1) {
			status = false;
			LOG.debug("[PINOUTVIEW COLOR] / TableModel, is cell (" + r + ","
			                + c + ") is editable: " + status);
			return status;
		} else {
			status = true;
			LOG.debug("[PINOUTVIEW COLOR] / TableModel, is cell (" + r + ","
			                + c + ") is editable: " + status);
			return status;
		}
	}
}
