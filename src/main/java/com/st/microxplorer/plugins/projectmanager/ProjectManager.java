package com.st.microxplorer.plugins.projectmanager;

import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The "Project Manager" plugin: the view of the project's name, location and toolchain, and
 * code generation from the window.
 */
public class ProjectManager extends PluginView {

	private final JPanel panel = new JPanel();

	@Override
	public String getName() {
		return "Project Manager";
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
