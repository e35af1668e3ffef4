package com.st.microxplorer.stobjects;

import javax.swing.JButton;

/**
 * Third level button (blue on white), drawn by STButtonUI.
 */
public class STLevelThreeButton extends JButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Only sets the text; the look comes from STButtonUI.
	 */
	public STLevelThreeButton(String text) {
		super(text);
	}
}
