package com.st.components.swing;

/**
 * The attributes (span, colours, font) of the cells of a CellTableModel.
 */
public interface CellAttribute {

	/**
	 * Adds the attributes of a new last row.
	 *
	 * @param nbColumns the number of columns of the row
	 */
	public void insertRow(int nbColumns);

	/**
	 * Drops the attributes of all the cells.
	 */
	public void clear();
}
