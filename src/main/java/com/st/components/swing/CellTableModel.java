package com.st.components.swing;

import javax.swing.table.DefaultTableModel;

/**
 * A table model with attributes for its cells, such as the span MultiSpanCellTable draws.
 */
public class CellTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	protected CellAttribute cellAtt;

	/**
	 * Creates an empty model whose cell attributes cover up to numRows rows.
	 */
	public CellTableModel(int numRows, int numColumns) {
		// The model starts with no rows. numRows only sizes the attributes, so getRowCount is 0
		// until rows are added.
		super(0, numColumns);
		cellAtt = new DefaultCellAttribute(numRows, numColumns);
	}

	public CellAttribute getCellAttribute() {
		return cellAtt;
	}

	/**
	 * Drops the cell attributes.
	 */
	public void clear() {
		// Only the attributes are dropped. The rows of the model stay.
		cellAtt.clear();
	}
}
