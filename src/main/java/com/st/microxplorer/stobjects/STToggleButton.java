package com.st.microxplorer.stobjects;

import javax.swing.JToggleButton;

/**
 * Tab-like toggle button, underlined when selected by STButtonUI.
 */
public class STToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public STToggleButton(String text) {
		super(text);
	}

	/**
	 * selected gives the initial state of the tab.
	 */
	public STToggleButton(String text, boolean selected) {
		super(text, selected);
	}
}
