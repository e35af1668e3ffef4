/*
 * A button that shows a hand cursor and a small left or right arrow icon, picked by a direction
 * string that is matched case-insensitively.
 */
package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.JButton;

public class STArrowCursorButton extends JButton {

	/**
	 * Both icons are 9 by 18 units passed through resizeInt, built once and shared by every
	 * instance.
	 */
	private final static Icon arrowToLeft = IconsList.Left.getIcon(STGuiConst.resizeInt(9), STGuiConst.resizeInt(18));
	private final static Icon arrowToRight = IconsList.Right.getIcon(STGuiConst.resizeInt(9),
			STGuiConst.resizeInt(18));

	public STArrowCursorButton(String direction) {
		super();
		super.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Any direction other than left or right leaves the button without an icon, and a null
		// direction throws at toLowerCase.
		switch (direction.toLowerCase()) {
		case "left":
			super.setIcon(arrowToLeft);
			break;
		case "right":
			super.setIcon(arrowToRight);
			break;
		}
	}

}
