package com.st.components.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * JComboBox with extended function.
 *
 */
public class SelectComboBox extends JComboBox
{
	private int row;
	private int col;

	/**
	 * Both maps are keyed by item index, not by item value, so they do not follow items when items
	 * are inserted or removed.
	 */
	private HashMap<Integer, String> diagnostic = new HashMap<Integer, String>();  // associates an item (index of combo) to a diagnostic
	private HashMap<Integer, Boolean> conflicts = new HashMap<Integer, Boolean>(); // associates an item (index of combo) to a conflict flag 
	private ActionListener curListener = null; 
	
 /** Constructor.
  * 
  * @param	r Number of the row of the JTable in which the JComboBox is placed.
  * @param	c Number of the column of the JTable in which the JComboBox is placed.
  * @param	vals Values of the JComboBox components shown as a list of strings.
  */
	public SelectComboBox(int r, int c, String[] vals)
	{
		super (vals);
		row = r;
		col = c;
		// Only this constructor installs the renderer. Combos built with the other constructors
		// still block disabled items in setSelectedIndex but draw them normally and show no
		// diagnostics.
		setRenderer (new DisabledItemsRenderer());
	}
	
	public SelectComboBox() 
	{
		super();
		// -1 marks a combo that is not placed in a table cell.
		row = -1;
		col = -1;
	}
	
	/**
	 * Only one listener is managed at a time; the previous one set here is removed first, so
	 * repeated calls do not stack listeners.
	 */
	public void setListener(ActionListener listener) {
		if (curListener != null) {
			removeActionListener(curListener);
		}
		
		curListener = listener;
		addActionListener(listener);
		
		
	}
	
	public SelectComboBox(String[] vals) 
	{
		super(vals);
		row = -1;
		col = -1;
	}	
	
	/**
	 * Gets the row of the SelectComboBox.
	 *
	 * @return	Number of the row of the SelectComboBox.
	 */
	public int getRow() { return row; }

	/**
	 * Gets the column of the SelectComboBox.
	 *
	 * @return	Number of the column in which the SelectComboBox is placed.
	 */
	public int getCol() { return col; }

	/**
	 * Disabled items are tracked by value, so equal duplicate items are enabled or disabled
	 * together.
	 */
	private HashSet disabled_items = new HashSet ();

	/**
	 * Sets the visibility of an item of the SelectComboBox.
	 *
	 * @param	i Number of the item.
	 * @param	visible <code>true</code> if the item is visible, <code>false</code>otherwise.
	 */
	public void setVisible (int i, boolean visible)
	{
		setVisible (getItemAt(i), visible);
	}
	
	/**
	 * Sets the diagnostic of an item of the SelectComboBox.
	 *
	 * @param	i the index of the item.
     * @param	diag the diagnostic message.
	 * @param	c <code>true</code> if the item is in conflict, <code>false</code> otherwise
	 */
	public void setDiagnostic (int i, String diag, boolean c) {
		if (diag != null) {
			// A null diagnostic leaves any earlier message in place, but the conflict flag is
			// always overwritten.
			diagnostic.put(Integer.valueOf(i), diag);		
		}
		conflicts.put(Integer.valueOf(i), Boolean.valueOf(c));
	}

	/**
	 * Sets the visibility of an item of the SelectComboBox.
	 *
	 * @param	anObject Item object.
	 * @param	visible <code>true</code> if the item is visible, <code>false</code>otherwise.
	 */    
	public void setVisible (Object anObject, boolean visible)
	{
		if (visible)
			disabled_items.remove(anObject);
		else
			disabled_items.add(anObject);
	}
	
	@Override
	public void removeAllItems () 
	{
		super.removeAllItems();
		disabled_items = new HashSet ();
	}
	
	@Override
	public void removeItemAt(int anIndex) 
	{
		disabled_items.remove(getItemAt(anIndex));
		super.removeItemAt(anIndex);
	}
	
	@Override
	public void removeItem(Object anObject) 
	{
		disabled_items.remove (anObject);
		super.removeItem (anObject);
	}

	@Override
	public void setSelectedIndex (int index) 
	{
		// Selecting a disabled item is silently ignored and the previous selection stays.
		if (!disabled_items.contains(getItemAt(index)))
			super.setSelectedIndex (index);
	}

	/**
	 * Custom renderer.
	 *
	 */
	private class DisabledItemsRenderer extends BasicComboBoxRenderer
	{	
		@Override
		public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	
			boolean conflict = false;
			
			String str = diagnostic.get(Integer.valueOf(index));			
			setToolTipText(str);
			
			if(str!=null)
			{
				// A conflict flag is read only when the index has a diagnostic, because
				// setDiagnostic records a message only when it is non-null.
				conflict = conflicts.get(Integer.valueOf(index));
			}
			
			if (isSelected) 
			{
				setBackground (list.getSelectionBackground());
				setForeground (list.getSelectionForeground());
			}
			else 
			{
				setBackground (list.getBackground());
				setForeground (list.getForeground());
			}
			
			// A disabled item overrides the selection colors: red background if in conflict,
			// otherwise the look-and-feel disabled text color.
			if (disabled_items.contains (getItemAt (index)))
			{
				if (conflict)
				{
					setBackground(Color.RED);
					setForeground(list.getForeground());
				}
				else
				{
					setBackground(list.getBackground());
					setForeground (UIManager.getColor("Label.disabledForeground"));
				}
			}
	
			setFont (list.getFont());
			setText ((value == null) ? "" : value.toString());
	
			return this;
		}
	}
}
