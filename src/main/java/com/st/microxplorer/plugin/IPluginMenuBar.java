package com.st.microxplorer.plugin;

import javax.swing.JButton;
import javax.swing.JMenu;

/**
 * Interface for getting access to menu
 */
public interface IPluginMenuBar {

    /** Standard Menu
     */
    public enum standardMenu {
    	/**
    	 * The order of these constants is also their ordinal order.
    	 */
    	FILE_MENU, 		// "File" menu
    	PROJECT_MENU, 	// "Project" menu (In LP bench mode)
    	WINDOWS_MENU, 	// "Windows" menu
    	HELP_MENU, 		// "Help" menu
    	/**
    	 * This constant's label says "MCU" menu, not "Connection".
    	 */
    	CONNECTION_MENU,		// "MCU" menu
    	DB_MENU,				// "Database" menu 
    	UPDATE_MENU, 			// "Check for update" menu
    	AUTH_MENU,				// "Authentification" menu
    }

    /**
     * Reset all custom menu/button added 
     */
    public void reset();
    
	/**
     * Get a standard menu object instance 
     * @param menu -- Which menu requested FILE, Project, Windows, Help...
	 * @return a reference to a standard menu 
     */
    public JMenu getStandardMenu(standardMenu menu);

	/**
     * Add a custom menu to the main menu
     * @param custMenu -- a reference to the menu to add
     */
    public void addCustomMenu(JMenu custMenu);
    /**
     * Same as the single-argument form, with pos choosing where the menu goes.
     */
    public void addCustomMenu(JMenu custMenu, int pos);
    
    /**
     * Add a custom button to the main menu
     * @param custButton --
     * @param pos --
     */
    public void addCustomButton(JButton custButton, int pos);

}
