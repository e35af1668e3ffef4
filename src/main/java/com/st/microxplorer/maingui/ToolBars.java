package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.IPluginToolBar;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The west tool bar panel of the main window, where plugins add their tool bar items.
 */
public class ToolBars extends JPanel implements IPluginToolBar {

	private static final long serialVersionUID = 1L;

	/**
	 * @param clMainFrame the main frame holding the tool bars
	 */
	public ToolBars(IMainframe clMainFrame) {
		// Left aligned with no gaps, so plugin items sit side by side from the west edge.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
	}
}
