package com.st.microxplorer.plugins.filemanager;

import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

/**
 * The "File Manager" plugin: creates, opens and saves projects (.ioc), keeps the recent projects
 * and the File menu.
 */
public class FileManager extends PluginView {

	@Override
	public String getName() {
		return "File Manager";
	}

	@Override
	public Component getUI() {
		return null;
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

	@Override
	public Object getSpecificTask(int taskType, Object taskParam) {
		switch (taskType) {
		case 9:
		case 10:
		case 17:
			return "";
		case 11:
			return Boolean.TRUE;
		default:
			return null;
		}
	}
}
