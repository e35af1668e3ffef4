package com.st.microxplorer.stobjects;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Transparent square icon, used to keep texts aligned with the ones that have an icon.
 */
public class EmptySquareIcon extends ImageIcon {

	private static final long serialVersionUID = 1L;

	public EmptySquareIcon(int size) {
		this(size, "");
	}

	/**
	 * @param size side of the square
	 * @param description description of the icon (e.g. "empty", "available")
	 */
	public EmptySquareIcon(int size, String description) {
		// Sides below 1 are raised to 1 because BufferedImage rejects zero or negative sizes. ARGB
		// pixels start fully transparent.
		super(new BufferedImage(Math.max(size, 1), Math.max(size, 1), BufferedImage.TYPE_INT_ARGB), description);
	}
}
