/*
 * Colours of single cells, looked up and set by row and column, with black foreground and white
 * background given as default constants.
 */
package com.st.components.swing;

import java.awt.Color;

/**
 * Cells with a colour of their own.
 */
public interface ColoredCell {

	public static final Color DEFAULT_FOREGROUND_COLOR = Color.BLACK;

	public static final Color DEFAULT_BACKGROUND_COLOR = Color.WHITE;

	public Color getForeground(int row, int column);

	public void setForeground(Color color, int row, int column);

	public Color getBackground(int row, int column);

	public void setBackground(Color color, int row, int column);
}
