package com.st.microxplorer.ctxdoc;

/**
 * What lies under the pointer when a tooltip is asked: two coordinates (pointer position, or row
 * and column for a table) and the selected object.
 */
public class ToolTipSelection {

	/**
	 * The fields are final and set only in the constructor, so an instance never changes.
	 */
	private final int x;
	private final int y;
	private final Object selection;

	public ToolTipSelection(int x, int y, Object selection) {
		this.x = x;
		this.y = y;
		this.selection = selection;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Object getSelection() {
		return selection;
	}
}
