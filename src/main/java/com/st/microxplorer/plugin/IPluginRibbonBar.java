package com.st.microxplorer.plugin;

import javax.swing.JPanel;

/**
 * Interface for getting access to the ribbon bar (bread crumb of the main window)
 */
public interface IPluginRibbonBar {

    /** Standard ribbon parts
     */
    public enum standardRibbon {
    	/**
    	 * getStandardRibbon returns the panel of one of these parts. reset rebuilds them and drops
    	 * the custom items.
    	 */
    	HOME_RIBBON,			// "Home" button
    	MCU_RIBBON,				// MCU / board button
    	PROJECT_RIBBON,			// project (.ioc) button
    	CONFIGURATION_RIBBON,	// active configuration button
    	PLUGIN_RIBBON,			// current plugin view button
    }

    /**
     * Reset all custom items added and rebuild the standard ribbon
     */
    public void reset();

    /**
     * Get a standard ribbon part
     * @param stdRibbon -- which part
     * @return the panel of this part
     */
    public JPanel getStandardRibbon(standardRibbon stdRibbon);

    /**
     * Update the button labels of the ribbon
     * @param newCurrentRibbonLocation -- current plugin view
     * @param newMcuButtonLbl -- MCU / board label
     * @param newProjectButtonLbl -- project label
     * @param newConfigurationButtonLbl -- configuration label
     */
    public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
    		String newConfigurationButtonLbl);
}
