package com.st.microxplorer.plugins.pinoutconfiguration;

import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The "Pinout & Configuration" plugin: the view that sets the modes of the open project's
 * peripherals.
 */
public class PinoutConfiguration extends PluginView {

	private final JPanel panel = new JPanel();

	@Override
	public String getName() {
		return "Pinout & Configuration";
	}

	@Override
	public Component getUI() {
		return panel;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void addToToolBar(IPluginToolBar PluginToolBarhandler) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar PluginMenuBarHandler) {
	}

	@Override
	public void addToOutputTab(JTabbedPane jTabbedPaneOutput) {
	}

	@Override
	public void resize() {
	}

	@Override
	public boolean generateTextReport(PrintWriter fichierLog) {
		return false;
	}

	@Override
	public void skipToError(String CFlowMessage) {
	}
}
