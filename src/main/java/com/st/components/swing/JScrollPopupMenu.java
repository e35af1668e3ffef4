/*
 * A popup menu that shows at most maximumVisibleRows items and scrolls the others with a vertical
 * scroll bar kept as one of its own children. show counts the visible items, shows the bar only
 * when they exceed the cap, sizes its steps from the tallest item and resets it to the top. The
 * inner layout sizes the popup to the first maximumVisibleRows items and shifts every item up by
 * the bar value, so bar changes and wheel scrolling just relayout and repaint.
 */
package com.st.components.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

/**
 * A popup menu showing at most a given number of items, with a scroll bar for the others.
 */
public class JScrollPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	protected int maximumVisibleRows = 10;

	private final JScrollBar popupScrollBar = new JScrollBar(JScrollBar.VERTICAL);

	public JScrollPopupMenu() {
		setLayout(new ScrollPopupMenuLayout());
		popupScrollBar.setVisible(false);
		// Moving the bar only changes its value; the relayout is what moves the items to the new
		// offset.
		popupScrollBar.addAdjustmentListener(e -> {
			doLayout();
			repaint();
		});
		add(popupScrollBar);
		addMouseWheelListener(e -> {
			if (popupScrollBar.isVisible()) {
				// Wheel units move by whole item heights, and block scrolls move a page of
				// maximumVisibleRows items.
				int amount = (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
						? e.getUnitsToScroll() * popupScrollBar.getUnitIncrement()
						: Integer.signum(e.getWheelRotation()) * popupScrollBar.getBlockIncrement();
				popupScrollBar.setValue(popupScrollBar.getValue() + amount);
			}
			e.consume();
		});
	}

	public void setMaximumVisibleRows(int maximumVisibleRows) {
		this.maximumVisibleRows = maximumVisibleRows;
	}

	@Override
	protected void paintChildren(Graphics g) {
		Insets insets = getInsets();
		// Clipping to the area inside the insets keeps items scrolled above the top from drawing
		// over the border.
		g.clipRect(insets.left, insets.top, getWidth() - insets.left - insets.right,
				getHeight() - insets.top - insets.bottom);
		super.paintChildren(g);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		int itemsCount = 0;
		// Starting at 1 keeps both increments positive when no item is visible or every item has
		// zero height.
		int itemHeight = 1;
		for (Component comp : getComponents()) {
			if (comp != popupScrollBar && comp.isVisible()) {
				itemsCount++;
				itemHeight = Math.max(itemHeight, comp.getPreferredSize().height);
			}
		}
		// With 12 items of 20 px and the default cap of 10, the bar shows and steps 20 px per unit
		// and 200 px per block.
		popupScrollBar.setVisible(itemsCount > maximumVisibleRows);
		popupScrollBar.setUnitIncrement(itemHeight);
		popupScrollBar.setBlockIncrement(itemHeight * maximumVisibleRows);
		popupScrollBar.setValue(0);
		super.show(invoker, x, y);
	}

	/**
	 * Lays the items out one under the other, shifted up by the scroll bar value.
	 */
	private class ScrollPopupMenuLayout implements LayoutManager {

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			int width = 0;
			int height = 0;
			int rows = 0;
			for (Component comp : parent.getComponents()) {
				if (comp != popupScrollBar && comp.isVisible()) {
					Dimension size = comp.getPreferredSize();
					width = Math.max(width, size.width);
					// Every visible item counts toward the width, but only the first
					// maximumVisibleRows add their height.
					if (rows++ < maximumVisibleRows) {
						height += size.height;
					}
				}
			}
			if (popupScrollBar.isVisible()) {
				width += popupScrollBar.getPreferredSize().width;
			}
			Insets insets = parent.getInsets();
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		@Override
		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;
			int y = insets.top;
			if (popupScrollBar.isVisible()) {
				int totalHeight = 0;
				for (Component comp : parent.getComponents()) {
					if (comp != popupScrollBar && comp.isVisible()) {
						totalHeight += comp.getPreferredSize().height;
					}
				}
				int barWidth = popupScrollBar.getPreferredSize().width;
				width -= barWidth;
				popupScrollBar.setBounds(insets.left + width, insets.top, barWidth, height);
				// Extent is the visible height and maximum the sum of item heights, so the value
				// runs from 0 to their difference.
				popupScrollBar.setValues(popupScrollBar.getValue(), height, 0, totalHeight);
				y -= popupScrollBar.getValue();
			}
			for (Component comp : parent.getComponents()) {
				if (comp != popupScrollBar && comp.isVisible()) {
					int itemHeight = comp.getPreferredSize().height;
					comp.setBounds(insets.left, y, width, itemHeight);
					y += itemHeight;
				}
			}
		}
	}
}
