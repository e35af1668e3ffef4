/*
 * A toggle button with empty text whose preferred, minimum and maximum sizes are all pinned to one
 * shared round-button dimension, so layouts cannot stretch it.
 */
package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Dimension;

import javax.swing.JToggleButton;

public class STToggleRoundButton extends JToggleButton {

	private Dimension dim = STGuiConst.DIMENSION_ROUNDBUTTON;

	public STToggleRoundButton() {
		super("");
		super.setPreferredSize(dim);
		super.setMinimumSize(dim);
		super.setMaximumSize(dim);
	}
	
	/**
	 * set gives the initial selected state.
	 */
	public STToggleRoundButton(boolean set) {
		super("",set);
		super.setPreferredSize(dim);
		super.setMinimumSize(dim);
		super.setMaximumSize(dim);
	}

}
