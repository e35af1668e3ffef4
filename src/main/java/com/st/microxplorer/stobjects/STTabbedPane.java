package com.st.microxplorer.stobjects;

import com.st.microxplorer.stobjectsui.STTabbedPaneUI;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the application, drawn by STTabbedPaneUI under the ST look and feel.
 */
public class STTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public STTabbedPane() {
		super();
	}

	/**
	 * Let the tabs follow the purple palette of STLookAndFeel.
	 */
	public void applyPurplePaletteChange() {
		// Under another UI the call does nothing.
		if (getUI() instanceof STTabbedPaneUI) {
			((STTabbedPaneUI) getUI()).applyPurplePaletteChange();
		}
	}
}
