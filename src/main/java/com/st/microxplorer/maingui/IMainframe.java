package com.st.microxplorer.maingui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * What the main window (stand-alone frame or IDE applet) offers to its users.
 */
public interface IMainframe {

	/** Refresh the window caption (product, project, modified state). */
	public void UpdateCaption();

	/** @return the main panel of the window */
	public MainPanel getMainPanel();

	/** Install what must run when the application exits. */
	public void prepareForExit();

	/** Lay the window out again at its preferred size. */
	public void callpack();

	/** Center a dialog on the window. */
	public void centerDialog(JDialog dlg);

	/** @return the frame holding the window, used as parent of dialogs */
	public Frame getRootFrame();

	/** @return the menu bar of the window */
	public MenuBar getMxpMenuBar();
}
