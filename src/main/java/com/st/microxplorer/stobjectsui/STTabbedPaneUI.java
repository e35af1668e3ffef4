/*
 * Swing look-and-feel delegate that draws tabbed panes as flat colored tabs with no borders.
 * Layout and size methods give STTabbedPane tabs equal widths across the top or heights derived
 * from the pane height on the left, while other panes keep the basic sizing. Paint methods pick a
 * blue, purple or gray palette per tab from its enabled state, selection and the purple-palette
 * flag, and join the selected top tab to the content area with a blue band. STLayout keeps tab
 * runs from being rotated, padded or normalized so the shape stays as computed.
 */
package com.st.microxplorer.stobjectsui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.customgui.STLookAndFeel;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class STTabbedPaneUI extends BasicTabbedPaneUI { 
	static final Logger log = LogManager.getLogger(STTabbedPaneUI.class.getName());
	private final int vArcSizeSmall = 0;
	private final int vArcSizeBig = 0;
	private final int tabHeight = STGuiConst.resizeInt(30.0);
	/**
	 * Set only by applyPurplePaletteChange and never cleared; even when set, the purple colors are
	 * used only while STLookAndFeel reports the purple palette at paint time.
	 */
	private boolean applyPurplePalette;

	public STTabbedPaneUI() {
		super();
	}

@SuppressWarnings("deprecation")
public static ComponentUI createUI(JComponent c) {
		return new STTabbedPaneUI();
	}

/**
 * Only wrap layout gets STLayout; scroll layout keeps the basic manager and its run handling.
 */
protected LayoutManager createLayoutManager() {
	if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT)
		return super.createLayoutManager();
	else {// WRAP_TAB_LAYOUT
		return new STLayout();
	}
}

protected void installDefaults() {
	super.installDefaults();
	// The tight insets apply only to STTabbedPane tabs placed at the top, which calculateTabWidth
	// sizes to fill the full width.
	if (tabPane instanceof STTabbedPane && tabPane.getTabPlacement() == TOP) {
		tabInsets = new Insets(0, 4, 1, 4);
		selectedTabPadInsets = new Insets(2, 2, 3, 3);
		tabAreaInsets = new Insets(0, 0, 0, 2);
		contentBorderInsets = new Insets(0, 0, 0, 0);
	}
}

protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title, Rectangle textRect, boolean isSelected) {

	// Drawing on a copy keeps the antialiasing hint, font and color from leaking into the caller's
	// Graphics; the copy is disposed at the end.
	Graphics2D g2d = (Graphics2D) g.create();	
	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	g2d.setFont(font);

	View v = getTextViewForTab(tabIndex);
	if (v != null) {
		// html
		v.paint(g2d, textRect);
	} else {
		// plain text
		int mnemIndex = tabPane.getDisplayedMnemonicIndexAt(tabIndex);

		if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex)) {
			Color fg = tabPane.getForegroundAt(tabIndex);
			// The selected-foreground default replaces only a UIResource color, so a foreground
			// set on the tab by application code is kept when selected.
			if (isSelected && (fg instanceof UIResource)) {
				Color selectedFG = UIManager.getColor("TabbedPane.selectedForeground");
				if (selectedFG != null) {
					fg = selectedFG;
				}
			}
			g2d.setColor(fg);
			BasicGraphicsUtils.drawStringUnderlineCharAt(g2d, title, mnemIndex, textRect.x, textRect.y + metrics.getAscent());
		} else { // tab disabled
			g2d.setColor(STGraphicChart.getBlackFontColor());
			BasicGraphicsUtils.drawStringUnderlineCharAt(g2d, title, mnemIndex, textRect.x, textRect.y + metrics.getAscent());
		}
	}
	g2d.dispose();

}

protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
	// no border
}


protected void paintContentBorderTopEdge(Graphics graphics, int place, int selected, int x, int y, int w, int h) {
	// A selected tab at the top joins the content area with a three-pixel blue band across the
	// full width; with no selection or other placements a single highlight line is drawn.
	if(selected>=0 && place==TOP) {
		Rectangle selectedRect = getTabBounds(selected, calcRect);
		// The selected tab counts as detached when its bottom edge plus one pixel is above y, or
		// its left edge lies outside x to x+w; then only the plain line is drawn.
		boolean yCond = selectedRect.y + selectedRect.height + 1 < y;
		boolean xCond = selectedRect.x<x || selectedRect.x>x+w;
		if(xCond || yCond) {
			graphics.setColor(lightHighlight);
			graphics.drawLine(x, y, x+w-2, y);
		}else {
			graphics.setColor(STGraphicChart.getBlueSelectedColor());
			graphics.drawLine(x, y, x+w-2, y);
			graphics.drawLine(x, y+1, x+w-2, y+1);
			graphics.drawLine(x, y+2, x+w-2, y+2);
		}
		return;
	}
	graphics.setColor(lightHighlight);
	graphics.drawLine(x, y, x+w-2, y);
}

protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
	Color vSelectedColor, vNotSelectedColor, hSelectedColor, hNotSelectedColor;

	boolean isPurpleBKG = false;
	if(applyPurplePalette) {
		isPurpleBKG = STLookAndFeel.isPurplePalette();
	}
	// The v colors fill tabs placed on the left and the h colors fill all other placements;
	// disabled tabs get the same grays in both palettes.
	if(!isPurpleBKG) {
		if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex)) {
			vSelectedColor = STGraphicChart.LightBlue70percent.getColor();
			vNotSelectedColor = STGraphicChart.LightBlue.getColor();
			hSelectedColor = STGraphicChart.LightBlue.getColor();
			hNotSelectedColor = STGraphicChart.DarkBlue.getColor();
		} else {
			vSelectedColor = STGraphicChart.VeryLightGray95percent.getColor();
			vNotSelectedColor = STGraphicChart.VeryLightGray90percent.getColor();
			hSelectedColor = STGraphicChart.VeryLightGray90percent.getColor();
			hNotSelectedColor = STGraphicChart.LightGray.getColor();
		}
	}
	else {
		if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex)) {
			vSelectedColor = STGraphicChart.LightBlue70percent.getColor();
			vNotSelectedColor = STGraphicChart.LightBlue.getColor();
			hSelectedColor = STGraphicChart.Fuchsia.getColor();
			hNotSelectedColor = STGraphicChart.Purple.getColor();
		} else {
			vSelectedColor = STGraphicChart.VeryLightGray95percent.getColor();
			vNotSelectedColor = STGraphicChart.VeryLightGray90percent.getColor();
			hSelectedColor = STGraphicChart.VeryLightGray90percent.getColor();
			hNotSelectedColor = STGraphicChart.LightGray.getColor();
		}
	}

	Graphics2D g2d = (Graphics2D) g.create();
	int vArcSize;
	if (tabPane instanceof STTabbedPane) {
		vArcSize = vArcSizeBig;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	} else
		vArcSize = vArcSizeBig;

	// With both arc sizes at 0, the points for the rounded corners coincide with the corners
	// themselves, so the top shape is a plain rectangle and the fillArc and drawArc calls draw
	// nothing.
	Polygon shape = new Polygon();

	if (tabPlacement == LEFT) {
		shape.addPoint(x, y + h);
		shape.addPoint(x, y);
		shape.addPoint(x + w, y);
		shape.addPoint(x + w, y + h);

	} else {

		shape.addPoint(x, y + h);
		shape.addPoint(x, y + vArcSize / 2);
		shape.addPoint(x + vArcSize / 2, y + vArcSize / 2);
		shape.addPoint(x + vArcSize / 2, y);
		shape.addPoint(x + w - vArcSize / 2, y);
		shape.addPoint(x + w - vArcSize / 2, y + vArcSize / 2);
		shape.addPoint(x + w, y + vArcSize / 2);
		shape.addPoint(x + w, y + h);
	}

	

	if (tabPlacement == LEFT) {
		
		if (isSelected)
			g2d.setColor(vSelectedColor);
		else
			g2d.setColor(vNotSelectedColor);
	} else {
		if (isSelected)
			g2d.setColor(hSelectedColor);
		else
			g2d.setColor(hNotSelectedColor);
		g2d.fillArc(x, y, vArcSize, vArcSize, 90, 90);
		g2d.fillArc(x + w - vArcSize, y, vArcSize, vArcSize, 0, 90);
	}
	g2d.fillPolygon(shape);

	// Edges drawn in the parent's background color act as gaps that separate adjacent tabs.
	g2d.setColor(tabPane.getParent().getBackground());
	if (tabPane instanceof STTabbedPane && tabPlacement==TOP) {
		// With one tab, index 0 is also the last index, so both side edges are drawn.
		if (tabIndex == 0) {
			g2d.drawLine(x + w, y + h, x + w, y);
		}
		if (tabIndex == tabPane.getTabCount() - 1) {
			g2d.drawLine(x, y + h, x, y);
		}
		if (tabIndex > 0 && tabIndex < tabPane.getTabCount() - 1) {
			g2d.drawLine(x + w, y + h, x + w, y);
			g2d.drawLine(x, y + h, x, y);
		}
	} else {
		if (tabPlacement == TOP) {
			if (isSelected) {
				g2d.drawLine(x + w, y + h - 1, x + w, y + vArcSize / 2);
				g2d.drawLine(x, y + h - 1, x, y + vArcSize / 2);
			} else {
				g2d.drawLine(x + w, y + h, x + w, y + vArcSize / 2);
				g2d.drawLine(x, y + h, x, y + vArcSize / 2);
			}
			g2d.drawLine(x + vArcSize / 2, y, x + w - vArcSize / 2, y);
			g2d.drawArc(x, y, vArcSize, vArcSize, 90, 90);
			g2d.drawArc(x + w - vArcSize, y, vArcSize, vArcSize, 0, 90);
		}
		else {
			// Unselected left tabs get a separator line three pixels above their bottom, and the
			// first tab also gets one along its top.
			if(!isSelected) {
			g2d.setColor(vSelectedColor);
			g2d.drawLine(x, y + h - 3, x+w, y + h - 3);
				if (tabIndex == 0) {
					g2d.drawLine(x, y, x+w, y);
				}
			}
		}
	}
	g2d.dispose();
}

/**
 * Left-placed STTabbedPane tabs share the pane height and need at least one tab. Example: height
 * 600 with 3 tabs gives 600/3/2 = 100; with 5 tabs, (600/5 - 1) * 0.98 = 116.62, floored to 116.
 */
protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
	if (tabPane instanceof STTabbedPane) {
		if(tabPlacement==LEFT) {
			if(tabPane.getTabCount()<4) 
				return tabPane.getHeight()/tabPane.getTabCount()/2;
			else
				return (int) Math.floor((tabPane.getHeight()/tabPane.getTabCount()-1)*0.98);
		}
		return tabHeight;
	} else
		return super.calculateTabHeight(tabPlacement, tabIndex, fontHeight);
}

protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
	// Integer division leaves a remainder that tab 0 absorbs so the tabs fill the width exactly.
	// Example: width 100 with 3 tabs gives 33 for tabs 1 and 2 and 100 - 2*33 = 34 for tab 0.
	if (tabPane instanceof STTabbedPane && tabPlacement == TOP) {
		if(tabIndex==0)
			return tabPane.getWidth()-(tabPane.getTabCount()-1)*(tabPane.getWidth()/tabPane.getTabCount());
		else
		return tabPane.getWidth()/tabPane.getTabCount();
	} else
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics);
}

/**
 * Returning 0 here and for the Y shift keeps the selected tab's label from moving.
 */
protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
	return 0;
}

protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected) {
	return 0;
}

/**
 * Keeps the selected run where the layout put it instead of moving it next to the content.
 */
protected boolean shouldRotateTabRuns(int tabPlacement, int selectedRun) {
	return false;
}

public void applyPurplePaletteChange() {
	applyPurplePalette = true;
}
	
public class STLayout extends BasicTabbedPaneUI.TabbedPaneLayout { 


	public STLayout() {
		super();
	}

	/**
	 * Left empty so the selected tab keeps the same bounds as the others.
	 */
	@Override
    protected void padSelectedTab(int tabPlacement, int selectedIndex) {
    }

    @Override
    protected void rotateTabRuns(int tabPlacement, int selectedRun) {

    }

	@Override
	protected void normalizeTabRuns(int tabPlacement, int tabCount, int start, int max) {
		// Left and right runs keep their computed lengths; top and bottom runs are still evened
		// out by the basic layout.
		if(tabPlacement != LEFT && tabPlacement != RIGHT) {
			super.normalizeTabRuns(tabPlacement, tabCount, start, max);
		}
	}
}
} //class
