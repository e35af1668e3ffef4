package com.st.microxplorer.stobjects;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JFrame;

/**
 * Wait cursor over a whole frame: its glass pane is shown with the wait cursor and takes the
 * mouse events meanwhile.
 */
public class STCursor {

	/**
	 * Empty adapter: while it is registered, mouse events go to the glass pane and do not reach
	 * the components under it.
	 */
	private static final MouseAdapter BLOCKER = new MouseAdapter() { };

	private STCursor() {
	}

	/**
	 * Shows the wait cursor over the whole frame and holds back mouse input until stopWaitCursor.
	 */
	public static void startWaitCursor(JFrame frame) {
		Component glassPane = frame.getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Removed first so that repeated start calls leave a single listener.
		glassPane.removeMouseListener(BLOCKER);
		glassPane.addMouseListener(BLOCKER);
		// The cursor and the blocking only apply while the glass pane is visible.
		glassPane.setVisible(true);
	}

	public static void stopWaitCursor(JFrame frame) {
		Component glassPane = frame.getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Removing a listener that is not registered does nothing, so a stop without a start is
		// harmless.
		glassPane.removeMouseListener(BLOCKER);
		glassPane.setVisible(false);
	}
}
