package com.st.microxplorer.stobjects;

import java.awt.Color;

import javax.swing.JButton;

/**
 * Rounded button of diagrams, drawn by STButtonUI with an optional custom border color.
 */
public class STDiagramButton extends JButton {

	private static final long serialVersionUID = 1L;

	/** Border color, null for the default one. */
	private final Color customBorderColor;

	/**
	 * customBorderColor may be null to keep the default border.
	 */
	public STDiagramButton(String text, Color customBorderColor) {
		super(text);
		this.customBorderColor = customBorderColor;
	}

	public Color getCustomBorderColor() {
		return customBorderColor;
	}
}
