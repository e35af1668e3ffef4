package com.st.microxplorer.plugin;

import java.awt.Frame;

/**
 * Interface for getting access to some information on the main application panel
 */
public interface IPluginMainPanel {

	/**
	 * Is config loaded
	 * @return success/fail
	 */
	boolean isConfigLoaded();

	/**
	 * Is Low Power Bench and Monitor Ribbon Bar selected 
	 * @return true if selected
	 */
	boolean isLPBAMRibbonBarSelected();

	/**
	 * Get back on previous MXP select tab (before LPBAM) 
	 */
	public void goBackLPBAM();

	/**
	 * To know if Mcu is loaded
	 * @return --
	 */
	boolean isMcuLoaded();

	/**
	 * To know if config is modified
	 * @return --
	 */
	boolean isModified();

	/**
	 * To set config as modified
	 */
	public void setModified();

	/**
	 * To set config as non modified
	 */
	public void resetModified();

	/**
	 * Get the frame
	 * @return --
	 */
	Frame getFrame();

	/**
	 * Get the panel
	 * @return --
	 */
	Object getMainPanel();

	/**
	 * Is "Debug & out" view/tab visible
	 * @return --
	 */
	boolean isOutputTabVisible();

	/**
	 * Show/Hide "Debug & out" view/tab
	 * @param debuggerViewVisible --
	 */
	void showOutputTab(boolean debuggerViewVisible);

	/**
	 * To know if focus is on a given tab
	 * @param tab --
	 */
	void isOutputTabFocus(int tab);

	/**
	 * Get color manager
	 * @return color manager
	 */
	public IPluginColorsManager getColorsManager();

	/**
	 * Get MCU color manager
	 * @return color manager
	 */
 	public IPluginColorsManager getMcuColorsManager();

 	 /**
 	 * To call the help site id given in parameter
 	 * @param helpId identification of the page to display
 	 */
 	void callHelp(String helpId);

 	/**
	 * Show/Hide a given PluginView on main PluginView Tab
	 * @param pluginViewName --
	 */
	void showPluginView(String pluginViewName);
	
 	/**
	 * Print message on the "Debug & out" area
	 * @param type    0: Configuration / 1: Debug / 2: Error
	 * @param message string of the message to print
	 * @param wrap    --
	 */
	void printMessage(int type, String message, int wrap);

	/**
	 * Set Plugin Error Message 
	 * @param errMsg --
	 * @param logErr --
	 */
	void setPluginError(final String errMsg, boolean logErr);
}
