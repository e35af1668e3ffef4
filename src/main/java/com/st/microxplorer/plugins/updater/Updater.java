package com.st.microxplorer.plugins.updater;

import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

/**
 * The "Updater" plugin: the firmware repository, the data refresh settings and the tasks that
 * need the update server.
 */
public class Updater extends PluginView {

	@Override
	public String getName() {
		return "Updater";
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
		case Updater_getDataRefreshType:
			return Updater_DataRefreshType_None;
		case 51:
			return Updater_ReturnSuccessCte;
		default:
			return null;
		}
	}
}
