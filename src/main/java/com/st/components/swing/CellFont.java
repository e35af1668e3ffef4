package com.st.components.swing;

import java.awt.Font;

/**
 * Cells with a font of their own.
 */
public interface CellFont {

	/**
	 * Logical Dialog family, so the platform picks the real face. Plain style, 12 point.
	 */
	public static final Font DEFAULT_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

	public Font getFont(int row, int column);

	public void setFont(Font font, int row, int column);
}
