package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the application: scrolls by a scaled step instead of one pixel per wheel notch.
 */
public class STScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public STScrollPane(Component view) {
		super(view);
		// Same scaled step of 16 on both bars, so a wheel notch moves a visible amount at any
		// display scale.
		getVerticalScrollBar().setUnitIncrement(STGuiConst.resizeInt(16));
		getHorizontalScrollBar().setUnitIncrement(STGuiConst.resizeInt(16));
	}
}
