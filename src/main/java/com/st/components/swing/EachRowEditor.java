package com.st.components.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Chooses an editor per cell from a row by column grid and falls back to a text-field editor. The
 * chosen one is held in editor, and every call is forwarded to it.
 */
public class EachRowEditor implements TableCellEditor
 {
  protected ArrayList<ArrayList<TableCellEditor>> editors;
  protected ArrayList<ArrayList<Component>> components;
  protected TableCellEditor editor;

  protected TableCellEditor defaultEditor;
  private JTable table;
  private String name = "";

 /**
  * Constructs a EachRowEditor. 
  */

  public EachRowEditor(String n,JTable table)
   {
    this.table=table;	   
    editors = new ArrayList<ArrayList<TableCellEditor>>();
    components = new ArrayList<ArrayList<Component>>();
    defaultEditor = new DefaultCellEditor(new JTextField());
    name= n;
   }

 /**
  * @param row table row 
  * @param col column location
  * @param c component to be used for this editor. 
  */
  private int maxcol = -1;
  /**
   * Pads both grids with nulls so that row and col exist. A component that is not a combo box,
   * check box or text field gets no editor, so that slot keeps its earlier value.
   */
  public void setEditorAt(int row,int col, JComponent c)
   {
	maxcol = Math.max(col,maxcol);
	for(int i=editors.size();i<=row;i++)
	{
		editors.add(i,new ArrayList<TableCellEditor>());
		components.add(i,new ArrayList<Component>());
	}
	ArrayList list = editors.get(row);
	for(int i=list.size();i<=col;i++)
	{
		list.add(null);
	}		
    if (c instanceof JComboBox) {
    	editors.get(row).set(col,new DefaultCellEditor((JComboBox)c));
    }
	else if (c instanceof JCheckBox) {
		editors.get(row).set(col,new DefaultCellEditor((JCheckBox)c));
	} else if (c instanceof JTextField) {
		editors.get(row).set(col,new DefaultCellEditor((JTextField)c));
	}
	list = components.get(row);
	for(int i=list.size();i<=col;i++)
	{
		list.add(null);
	}		
    components.get(row).set(col,c);
    // Component names have the form name:row:col and keep these indices even if rows are deleted
    // later.
    c.setName(name+":"+row+":"+col);
    editor = defaultEditor;
   }

 /**
  * @param row table row 
  * Remove the editor 
  */
  public void deleteRow(int row)
   {
	// Removing a row shifts the editors of later rows up by one. An index out of range is silently
	// ignored.
	try {
		editors.remove(row);
		components.remove(row);
		editor = defaultEditor;
	} catch (Exception e) {
			// ignore
	}
	    
   }

 /**
  * Returns the editor component for the selected row
  */

  public Component getTableCellEditorComponent(JTable tbl, Object value, boolean isSelected, int row, int column)
   {
	// Only the selected row gets an editor component. Other rows get null.
	if (table.getSelectedRow() == row) {
		return editor.getTableCellEditorComponent(tbl,value,isSelected,row,column);   	
	} else {
		return null;
	}
   }
  
  public JComponent getComponent(int row,int col)
  {
	  return (JComponent) components.get(row).get(col);
  }
  
  public SelectComboBox getCombo(int row,int col)
  {
	  // Returns null when nothing was set for that cell. The cast expects a SelectComboBox.
	  if (row>=components.size()) {
		  return null;
	  }
	  if (col>=components.get(row).size()) {
		  return null;
	  }
	  return (SelectComboBox) components.get(row).get(col);
  }
  /**
   * Returns the value contained in the editor 
   */
  public Object getCellEditorValue()
   {
    if(editor!=null) {
    	return editor.getCellEditorValue();
    }
    return defaultEditor.getCellEditorValue();
   }

 /**
  * Tells the editor to stop editing
  */

  public boolean stopCellEditing()
   {
	if(editor!=null){
		return editor.stopCellEditing();
	}else{
		return defaultEditor.stopCellEditing();
	}
   }

 /**
  * Tells the editor to cancel editing
  */
  
	public void cancelCellEditing() 
	{
		if(editor!=null) {
			editor.cancelCellEditing();
		} else {
			defaultEditor.stopCellEditing();
		}		
	}

	/**
	 * Asks the editor if it can start editing using anEvent. anEvent is in the invoking component coordinate system. 
	 * Can also insert the correct editor and check if is editable
	 * @param anEvent
	 * @return true if the cell can be edited
	 */
	public boolean isCellEditable(EventObject anEvent)
	{
		// selectEditor must run first so that editor matches the cell under the event.
		selectEditor(anEvent);
		return editor.isCellEditable(anEvent);
	}

	/**
	 * @return the maximum number of columns/editors defined for the table 
	 */
	public int getColumnCount()
	{
		// maxcol starts at -1, so this is 0 until setEditorAt is called.
		return maxcol+1;
	}
	public void addCellEditorListener(CellEditorListener l)  
	{
		if(editor!=null){
			editor.addCellEditorListener(l);
		}else{
			defaultEditor.addCellEditorListener(l);
		}
	}
	
	public void removeCellEditorListener(CellEditorListener l) 
	{
		if(editor!=null){
			editor.removeCellEditorListener(l);
		}else{
			defaultEditor.removeCellEditorListener(l);
		}
	}
	
	public boolean shouldSelectCell(EventObject anEvent) 
	{
		selectEditor(anEvent);
		return editor.shouldSelectCell(anEvent);
	}
 
	protected void selectEditor(EventObject e) 
	{
		int row,col;
		// Keyboard and null events use the anchor row and column 0, so they pick column 0's
		// editor.
		if (e == null || !(e instanceof MouseEvent))
		{
			row = table.getSelectionModel().getAnchorSelectionIndex();
			col = 0;
		} else {
			Point p = ((MouseEvent)e).getPoint();
			row = table.rowAtPoint(p);
			col = table.columnAtPoint(p);			
		}
		// A missing or unset cell falls back to defaultEditor, so editor is never null after this.
		editor = (row >= 0 && row < editors.size() && col >= 0 && col < editors.get(row).size()) ? editors.get(row).get(col) : null;
		if(editor==null) {
			editor=defaultEditor;
		}
	}

	/**
	 * Keys have the form "row:col".
	 */
	private HashSet<String> noneditable = new HashSet<String>();
	public void setEditable(int row, int col, boolean b) {
		if (b) {
			noneditable.remove(row+":"+col);
		} else {
			noneditable.add(row+":"+col);
		}
	}
	
	/**
	 * A combo box holding exactly one item also counts as non-editable.
	 */
	public boolean isEditable(int row, int col) {
		boolean ret = !noneditable.contains(row+":"+col);
		if (ret) {
			// Non editable if combobox has one item
		    JComponent cur = (row >= 0 && row < components.size() && col >= 0 && col < components.get(row).size()) ? getComponent(row,col) : null;
			if ((cur instanceof JComboBox) && ((JComboBox) cur).getModel().getSize() == 1 ){
				ret = false;
			}
		}
		return ret;
	}
 }
