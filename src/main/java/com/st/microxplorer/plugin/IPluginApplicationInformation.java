package com.st.microxplorer.plugin;

import java.awt.Frame;
import java.awt.Image;

/**
 * Interface for getting access to some information on the master application
 */
public interface IPluginApplicationInformation {

	   /**
     * Get the current application version
     * 
     * @return application version
     */
    public String getApplicationVersion();

	/**
     * Get the icon of the Stm32CubeProgrammer Application
     * @return the main application icon
     */
    public Image getApplicationIcon();

	/**
     * To know if STM32CubeProgrammer Application is in debug mode
     * @return True if is in debug mode, else false
     */
    public boolean isDebugMode();
    
	/**
     * Get a reference to the main frame
     * @return a reference to the main frame object
     */
    public Frame getApplicationMainFrame();

    /**
     * To know if the intern popup wrapper is enabled
     * @return true if enabled
     */
    boolean isPopupWrapperEnabled();

    /**
     * Get the Plugin DB Accessor used to update the DB and get DB informations
     * @return the plugin DB accessor
     */
	public IPluginDBAccessor getPluginDBAccessor();
	
	/**
	 * Check if needed to send notification to Embedded plugin
	 */
	public void checkUpdateStatusChangeNotification(boolean isActive, boolean isUndo);
}
