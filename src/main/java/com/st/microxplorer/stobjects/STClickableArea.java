package com.st.microxplorer.stobjects;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Button drawn as a plain clickable area by STButtonUI.
 */
public class STClickableArea extends JButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds nothing to JButton. Only the class type tells them apart.
	 */
	public STClickableArea(String text) {
		super(text);
	}

	public STClickableArea(Action action) {
		super(action);
	}
}
