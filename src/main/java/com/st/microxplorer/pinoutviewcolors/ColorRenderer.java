/*
 * Paints a table cell as an opaque label filled with the cell's Color value, optionally framed by
 * a matte border in the table's background colour or its selection colour. The two borders are
 * built on first use and cached, and the same label instance is configured and returned for every
 * cell, as Swing renderers usually do.
 */
package com.st.microxplorer.pinoutviewcolors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ColorRenderer extends JLabel implements TableCellRenderer {

	/*
	 * Static Variables
	 */
	static final Logger LOG = LogManager.getLogger(ColorRenderer.class
	                .getName());
	
	/*
	 * Member Variables
	 */
	Boolean bordered = true;
	/**
	 * Built lazily from the first table seen and then reused, so later changes to that table's
	 * background or selection colour do not alter these borders.
	 */
	transient Border borderSelected = null;
	transient Border borderUnselected = null;
	/**
	 * Border thickness in pixels: 2 above and below, 5 on the left and right.
	 */
	int TOP = 2;
	int LEFT = 5;
	int BOTTOM = 2;
	int RIGHT = 5;

	/*
	 * Member Functions
	 */
	public ColorRenderer(Boolean isBordered) {
		LOG.debug("[PINOUTVIEW COLOR] / ColorRenderer - Border is present: "
		                + isBordered);
		bordered = isBordered;
		// A JLabel paints its background only when opaque, and the background is what shows the
		// cell's colour.
		setOpaque(true);
	}
	
	@Override
	public Component getTableCellRendererComponent(final JTable table,
	                final Object color, final boolean selected,
	                final boolean focused, final int r, final int c) {


		LOG.debug("[PINOUTVIEW COLOR] / ColorRenderer - Color: " + color
		                + ", selected: " + selected + ", row: " + r
		                + ", column: " + c);
		Color selectedCellBack = table.getSelectionBackground();
		Color back = table.getBackground();

		// The cell value is cast to Color, so a value of any other type throws ClassCastException.
		setBackground((Color) color);

		// When bordered is false, the border is never set here, so the label keeps whatever border
		// it already had.
		if (bordered) {
			if (!selected) {
				if (borderUnselected == null) {
					borderUnselected = BorderFactory.createMatteBorder(TOP,
					                LEFT, BOTTOM, RIGHT, back);
				}
				setBorder(borderUnselected);
			} else {
				if (borderSelected == null) {
					borderSelected = BorderFactory.createMatteBorder(TOP, LEFT,
					                BOTTOM, RIGHT, selectedCellBack);
				}
				setBorder(borderSelected);
			}
		}
		return this;
	}
}
