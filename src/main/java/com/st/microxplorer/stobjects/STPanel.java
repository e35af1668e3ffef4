/*
 * Gives both JPanel constructors the white background color from STGraphicChart, so a panel built
 * with or without a layout manager starts with the same background.
 */
package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel of the application with the white background.
 */
public class STPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public STPanel() {
		super();
		setBackground(STGraphicChart.getWhiteBackgroundColor());
	}

	public STPanel(LayoutManager layout) {
		super(layout);
		setBackground(STGraphicChart.getWhiteBackgroundColor());
	}
}
