/*
 * Adds a list of column names and a per-column editable flag, both sized from the constructor's
 * names, on top of the CellTableModel grid. New rows are filled with bare Object instances as
 * placeholders, and the emptiness checks treat these, like blank strings, as empty. Columns after
 * index 2 report Integer as their class.
 */
package com.st.components.swing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DynamicCellTableModel extends CellTableModel {

	static final Logger LOGGER         = LogManager.getLogger();
	private static final long serialVersionUID = 1L;
	private List<String> columnNames = new ArrayList<String>();
	private List<Boolean> isColEditable = new ArrayList<Boolean>();

	public DynamicCellTableModel(List<String> colNames, int rowsNb) {
		super(rowsNb,colNames.size());
		Iterator<String> itNames = colNames.iterator();
		while (itNames.hasNext()){
			columnNames.add(itNames.next());
			isColEditable.add(false); //by default no cell is editable
		}
	}

	@Override
	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Editability depends only on the column; the row index is ignored.
		return isColEditable.get(column);
	}

	public void setColumnEditable(int column, boolean editable){
		isColEditable.set(column, editable);
	}

	public boolean hasEmptyRow() {
		if(getRowCount() == 0){
			return false;
		}
		int lastRow =getRowCount() - 1;
		@SuppressWarnings("unchecked")
		Vector<String> rowVector = dataVector.get(lastRow);
		for (int i=0; i< rowVector.size(); i++){
			Object value = getValueAt(lastRow,i);
			// A value counts as empty when it is a blank String or a bare Object placeholder from
			// createRow. Any other value makes the last row non-empty.
			if(value instanceof String ? !((String) value).trim().equals("") : value.getClass() != Object.class){
				return false;
			}
		}
		return true;
	}


	public boolean isRowEmpty(int row){
		@SuppressWarnings("unchecked")
		Vector<String> rowVector = dataVector.get(row);
		for (int i=0; i< rowVector.size(); i++){
			Object value = getValueAt(row,i);
			// Applies the same test as hasEmptyRow to any row index.
			if(value instanceof String ? ((String) value).trim().length()>0 : value.getClass() != Object.class){
				return false;
			}
		}
		return true;
	}

	public List<Object> createRow()
	{
		List<Object> newRow = new ArrayList<Object>(getColumnCount());
		for (int i = 0; i < getColumnCount(); i++) {
			newRow.add(new Object());
		}
		return newRow;
	}

	public void addRow(List<Object> newRow){
		Vector<Object> v = new Vector<Object>(newRow);
		super.addRow(v);
	}

	public void addEmptyRow()
	{
		Vector<Object> v = new Vector<Object>(createRow());
		super.addRow(v);
	}

	public void removeAll(){
		setRowCount(0);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnIndex>2) {
			return Integer.class;
		} else {
			return super.getColumnClass(columnIndex);
		}
	}

	public List<String> getAllColsNames(){
		// Returns the live list, so changes made through it also change what getColumnName
		// returns.
		return columnNames;
	}

}
