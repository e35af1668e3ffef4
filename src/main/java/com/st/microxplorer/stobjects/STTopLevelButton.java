package com.st.microxplorer.stobjects;

import javax.swing.JButton;

/**
 * Main action button (e.g. GENERATE CODE), drawn by STButtonUI.
 */
public class STTopLevelButton extends JButton {

	private static final long serialVersionUID = 1L;

	public STTopLevelButton(String text) {
		super(text);
	}
}
