package com.st.microxplorer.mcufinder.gui.selector;

/**
 * An entry of a filter check list: a label, whether it is checked and whether it can be checked.
 */
public class CheckListItem {

	private final String label;
	private boolean isSelected = false;
	/**
	 * Items start unchecked and checkable.
	 */
	private boolean isSelectable = true;

	public CheckListItem(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}

	@Override
	public String toString() {
		// Lists and combo boxes show the label through toString.
		return label;
	}
}
